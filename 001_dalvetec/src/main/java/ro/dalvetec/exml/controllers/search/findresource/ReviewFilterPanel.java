package ro.dalvetec.exml.controllers.search.findresource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.Layouts;

/**
 * The filters of a search in reviews: the author of the review items (one of the authors the
 * index knows, or any), how recent they are and their kind. Each change runs the search action.
 */
public class ReviewFilterPanel extends JPanel {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ReviewFilterPanel.class.getName());
  /** i18n translator. */
  private static final Translator translator = I18nSupport.getTranslator();
  /** The choices of age, in days; the first is any age. */
  static final int[] AGE_DAYS = {0, 1, 7, 30, 365};
  /** The action run when a filter changes. */
  private final Action action;
  /** The index whose authors are offered. */
  private ResourceIndex resourceIndex;
  /** The authors: the first item is any author. */
  private final JComboBox<String> authorCombo = new JComboBox<>(new String[] {translator.getString("Any")});
  /** How recent the review items are. */
  private final JComboBox<String> ageCombo = new JComboBox<>();
  /** The kind of review items: the first item is any kind. */
  private final JComboBox<Object> typeCombo = new JComboBox<>();

  /**
   * Constructor.
   * @param action The action run when a filter changes.
   * @param orientation How the filters are laid: side by side or one under the other.
   */
  public ReviewFilterPanel(Action action, Layouts.Orientation orientation) {
    super(new GridBagLayout());
    this.action = action;
    ageCombo.addItem(translator.getString("Any_time"));
    ageCombo.addItem(translator.getString("Last_day"));
    ageCombo.addItem(translator.getString("Last_week"));
    ageCombo.addItem(translator.getString("Last_month"));
    ageCombo.addItem(translator.getString("Last_year"));
    typeCombo.addItem(translator.getString("All"));
    for (SearchOptions.ReviewType type : SearchOptions.ReviewType.values()) {
      typeCombo.addItem(type);
    }
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    String[] labels = {"Author", "Changed", "Type"};
    JComboBox<?>[] combos = {authorCombo, ageCombo, typeCombo};
    for (int i = 0; i < combos.length; i++) {
      c.weightx = 0;
      c.insets = new Insets(0, c.gridx == 0 ? 0 : 5, 2, 2);
      add(new JLabel(translator.getString(labels[i]) + ":"), c);
      c.gridx++;
      c.weightx = 1;
      add(combos[i], c);
      if (orientation == Layouts.Orientation.VERTICAL) {
        c.gridx = 0;
        c.gridy++;
      } else {
        c.gridx++;
      }
      combos[i].addActionListener(e -> filterChanged());
    }
  }

  /**
   * A filter changed: the search runs again.
   */
  private void filterChanged() {
    if (action != null && action.isEnabled()) {
      action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "filter"));
    }
  }

  /**
   * Reads the authors the index knows again, on the index's thread, keeping the chosen one.
   */
  public void refresh() {
    final ResourceIndex index = resourceIndex;
    if (index == null) {
      return;
    }
    index.execute(() -> {
      String[] authors;
      try {
        authors = index.getIndexedAuthors();
      } catch (IOException e) {
        logger.warn("Could not read the review authors: " + e.getMessage(), e);
        return;
      }
      SwingTasks.invokeLater(() -> setAuthors(authors));
    });
  }

  /**
   * Offers the authors, keeping the chosen one when still offered, with no search run.
   */
  void setAuthors(String[] authors) {
    Object chosen = authorCombo.getSelectedIndex() > 0 ? authorCombo.getSelectedItem() : null;
    DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
    model.addElement(translator.getString("Any"));
    if (authors != null) {
      for (String author : authors) {
        model.addElement(author);
      }
    }
    if (chosen != null && model.getIndexOf(chosen) != -1) {
      model.setSelectedItem(chosen);
    }
    authorCombo.setModel(model);
  }

  /**
   * Set resource index.
   * @param resourceCache The index whose authors are offered.
   */
  public void setResourceIndex(ResourceIndex resourceCache) {
    this.resourceIndex = resourceCache;
    refresh();
  }

  /**
   * @return The chosen author, <code>null</code> for any.
   */
  public String getAuthorName() {
    return authorCombo.getSelectedIndex() > 0 ? (String) authorCombo.getSelectedItem() : null;
  }

  /**
   * @return The time (milliseconds) after which the review items were changed, -1 for any time.
   */
  public long getRecentThan() {
    int days = AGE_DAYS[Math.max(0, ageCombo.getSelectedIndex())];
    return days == 0 ? -1 : System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
  }

  /**
   * @return The chosen kind of review items, <code>null</code> for all.
   */
  public SearchOptions.ReviewType getReviewType() {
    Object type = typeCombo.getSelectedItem();
    return type instanceof SearchOptions.ReviewType ? (SearchOptions.ReviewType) type : null;
  }
}
