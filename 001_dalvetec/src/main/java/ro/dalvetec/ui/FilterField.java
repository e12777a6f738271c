package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A field that filters a view as the user types: a moment after the last key, the text is given
 * to {@link #applyFilter(String)}; the down arrow goes to the view ({@link #focusTree()}). The
 * filters used are kept in a history, shown in a popup with Alt+Down.
 */
public class FilterField extends JPanel {

  /**
   * The delay between the last key and the filtering, in milliseconds.
   */
  private static final int DELAY = 300;

  /**
   * The text field.
   */
  private final SearchTextField textField = new SearchTextField();

  /**
   * The history of the filters.
   */
  private final HistoryComboBoxModel historyModel = new HistoryComboBoxModel(null, null, null);

  /**
   * Filters a moment after the last key.
   */
  private final Timer timer;

  /**
   * The popup of the filters used, shown with Alt+Down.
   */
  private final JPopupMenu historyPopup = new JPopupMenu();

  /**
   * Constructor.
   *
   * @param background The background of the field.
   * @param enabledCondition Tells when filtering is allowed.
   * @param additionalAction An action shown beside the field, or <code>null</code>.
   */
  public FilterField(Color background, final BooleanCondition enabledCondition, Action additionalAction) {
    super(new BorderLayout());
    textField.setBackground(background);
    add(textField, BorderLayout.CENTER);
    if (additionalAction != null) {
      add(new JButton(additionalAction), BorderLayout.EAST);
    }
    timer = new Timer(DELAY, e -> {
      if (enabledCondition == null || enabledCondition.evaluate()) {
        applyFilter(textField.getText());
      }
    });
    timer.setRepeats(false);
    textField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        timer.restart();
      }
      @Override
      public void removeUpdate(DocumentEvent e) {
        timer.restart();
      }
      @Override
      public void changedUpdate(DocumentEvent e) {
        timer.restart();
      }
    });
    textField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DOWN && e.isAltDown()) {
          showHistoryPopup();
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
          focusTree();
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER && !textField.getText().isEmpty()) {
          historyModel.addRecentItem(textField.getText());
        }
      }
    });
  }

  /**
   * @return The text field.
   */
  public SearchTextField getTextField() {
    return textField;
  }

  /**
   * @return The history of the filters.
   */
  public HistoryComboBoxModel getHistoryModel() {
    return historyModel;
  }

  /**
   * Sets the history of the filters.
   *
   * @param history The filters used, the last first.
   * @param selectFirst <code>true</code> to put the last filter in the field.
   */
  public void setSearchHistory(SearchedExpressions history, boolean selectFirst) {
    List<String> expressions = history.getExpressions();
    for (int i = expressions.size() - 1; i >= 0; i--) {
      historyModel.addRecentItem(expressions.get(i));
    }
    if (selectFirst && !expressions.isEmpty()) {
      textField.setText(expressions.get(0));
      textField.selectAll();
    }
  }

  /**
   * Shows the filters used under the field; choosing one puts it in the field.
   */
  private void showHistoryPopup() {
    historyPopup.removeAll();
    for (Object item : historyModel.getItems()) {
      final String filter = String.valueOf(item);
      JMenuItem menuItem = new JMenuItem(filter);
      menuItem.addActionListener(e -> {
        textField.setText(filter);
        textField.selectAll();
      });
      historyPopup.add(menuItem);
    }
    if (historyPopup.getComponentCount() > 0) {
      historyPopup.show(textField, 0, textField.getHeight());
    }
  }

  /**
   * @return <code>true</code> while the popup of the filters used is shown.
   */
  public boolean isPopupVisible() {
    return historyPopup.isVisible();
  }

  /**
   * Hides the popup of the filters used.
   */
  public void closePopup() {
    historyPopup.setVisible(false);
  }

  /**
   * Filters the view. Does nothing by default.
   *
   * @param regEx The filter typed.
   */
  protected void applyFilter(String regEx) {
    // Written by the views that are filtered.
  }

  /**
   * Gives the focus to the view filtered. Does nothing by default.
   */
  protected void focusTree() {
    // Written by the views that are filtered.
  }
}
