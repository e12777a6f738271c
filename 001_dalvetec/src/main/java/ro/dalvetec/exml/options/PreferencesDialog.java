package ro.dalvetec.exml.options;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.dalvetec.find.filter.PatternListMatcher;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.FilteredOptionsTree;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.ObjectEqualityUtil;
import ro.dalvetec.options.OptionPane;
import ro.dalvetec.options.OptionsFilter;
import ro.dalvetec.options.OptionsObserver;
import ro.dalvetec.options.ProjectOptionsTreeCellRenderer;
import ro.dalvetec.options.PropertyEvent;
import ro.dalvetec.ui.UndoableTextField;

/**
 * The Preferences dialog: the tree of the option pages (filtered by the text typed above it) and
 * the page selected in it. OK and Apply save the values of the pages in the options and write them
 * to the options file; Cancel leaves the options as they were (the pages show them again the next
 * time). The pages that link to another page ask the dialog, as their {@link OptionsObserver}, to
 * select it.
 */
public class PreferencesDialog extends JDialog implements OptionsObserver {

  /** The translated messages. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** The options the pages edit. */
  private final NotifyableMap options;
  /** The tree of all the pages. */
  private final PreferencesTreeModel treeModel;
  /** The tree shown, filtered. */
  private final FilteredOptionsTree filteredModel;
  /** The tree component. */
  private final JTree tree;
  /** The filter text. */
  private final UndoableTextField filterField = new UndoableTextField();
  /** The title of the page shown. */
  private final JLabel pageTitle = new JLabel();
  /** Holds the page shown. */
  private final JPanel pageHolder = new JPanel(new BorderLayout());
  /** The keys of the pages the dialog is limited to, <code>null</code> for all. */
  private String[] shownPageKeys;
  /** The page shown, <code>null</code> for none. */
  private OptionPane currentPane;
  /** Set when an option changes while a page saves its values. */
  private boolean optionChanged;

  /**
   * Creates the dialog and its pages.
   *
   * @param owner The window the dialog belongs to, may be <code>null</code>.
   * @param options The options the pages show and save.
   */
  public PreferencesDialog(Window owner, NotifyableMap options) {
    super(owner, messages.getString("Preferences"), ModalityType.APPLICATION_MODAL);
    this.options = options;
    options.addPropertyListener(new KeyedOptionListener("", true) {
      @Override
      protected void updateWithEvent(PropertyEvent event) {
        Object old = event.getOldValue();
        if (old == null && options.getDefaults() != null) {
          // The value was the default one.
          old = options.getDefaults().getObject(event.getName(), null);
        }
        if (!ObjectEqualityUtil.equal(old, event.getNewValue())) {
          optionChanged = true;
        }
      }

      @Override
      public void update() {
        optionChanged = true;
      }
    });
    treeModel = new PreferencesTreeModel(options, this);
    filteredModel = new FilteredOptionsTree(treeModel, new OptionsFilter());
    tree = new JTree(filteredModel);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new ProjectOptionsTreeCellRenderer(filterField));
    tree.addTreeSelectionListener(e -> {
      TreePath path = tree.getSelectionPath();
      showPane(path == null ? null : (OptionPane) path.getLastPathComponent());
    });
    filterField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        updateFilter();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateFilter();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateFilter();
      }
    });
    JPanel left = new JPanel(new BorderLayout(0, 5));
    left.add(filterField, BorderLayout.NORTH);
    left.add(new JScrollPane(tree), BorderLayout.CENTER);
    left.setPreferredSize(new Dimension(230, 400));
    pageTitle.setFont(pageTitle.getFont().deriveFont(Font.BOLD));
    pageTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    JPanel right = new JPanel(new BorderLayout());
    right.add(pageTitle, BorderLayout.NORTH);
    right.add(pageHolder, BorderLayout.CENTER);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
    split.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    getContentPane().add(split, BorderLayout.CENTER);
    getContentPane().add(createButtons(), BorderLayout.SOUTH);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setSize(860, 600);
    setLocationRelativeTo(owner);
  }

  /**
   * @return The row of the buttons.
   */
  private JPanel createButtons() {
    JButton restore = new JButton(messages.getString("Restore_Defaults"));
    restore.addActionListener(e -> {
      if (currentPane != null) {
        currentPane.restoreDefaultOptions();
      }
    });
    JButton apply = new JButton(messages.getString("Apply"));
    apply.addActionListener(e -> {
      if (currentPane != null) {
        save(java.util.Collections.singletonList(currentPane));
      }
    });
    JButton ok = new JButton(messages.getString("OK"));
    ok.addActionListener(e -> {
      save(treeModel.getAllPanes());
      setVisible(false);
    });
    JButton cancel = new JButton(messages.getString("Cancel"));
    cancel.addActionListener(e -> setVisible(false));
    getRootPane().setDefaultButton(ok);
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
    left.add(restore);
    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    right.add(ok);
    right.add(cancel);
    right.add(apply);
    JPanel buttons = new JPanel(new BorderLayout());
    buttons.add(left, BorderLayout.WEST);
    buttons.add(right, BorderLayout.EAST);
    return buttons;
  }

  /**
   * @return The tree of all the pages.
   */
  public PreferencesTreeModel getTreeModel() {
    return treeModel;
  }

  /**
   * @return The page shown, <code>null</code> for none.
   */
  public OptionPane getCurrentPane() {
    return currentPane;
  }

  /**
   * Shows the pages with the values of the options now, limited to some pages.
   *
   * @param pageKeys The keys of the pages to show, <code>null</code> for all the pages.
   * @param selectedPageKey The key of the page to select, <code>null</code> for the first one.
   */
  public void showPages(String[] pageKeys, String selectedPageKey) {
    reloadPages();
    shownPageKeys = pageKeys == null ? null : pageKeys.clone();
    filterField.setText("");
    updateFilter();
    OptionPane selected = treeModel.findPane(selectedPageKey);
    if (selected == null && filteredModel.getChildCount(filteredModel.getRoot()) > 0) {
      selected = (OptionPane) filteredModel.getChild(filteredModel.getRoot(), 0);
    }
    selectPane(selected);
    setVisible(true);
  }

  /**
   * Loads the values of the options again in every page.
   */
  public void reloadPages() {
    for (OptionPane pane : treeModel.getAllPanes()) {
      pane.init(options);
    }
  }

  /**
   * Saves the values of pages in the options and writes them to the options file. When a page
   * that takes effect only after a restart changed an option, the user is told.
   *
   * @param panes The pages.
   */
  private void save(List<OptionPane> panes) {
    List<String> restart = new ArrayList<>();
    for (OptionPane pane : panes) {
      optionChanged = false;
      pane.apply();
      if (optionChanged && pane.isRestartRequired()) {
        restart.add(pane.getName());
      }
    }
    if (options instanceof FileBackedOptions) {
      ((FileBackedOptions) options).writeToDisk(true);
    }
    if (!restart.isEmpty() && isVisible()) {
      JOptionPane.showMessageDialog(this,
          messages.getString("Restart_required") + ": " + String.join(", ", restart),
          messages.getString("Preferences"), JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Filters the tree by the text typed, within the pages the dialog is limited to.
   */
  private void updateFilter() {
    String text = filterField.getText().trim();
    if (!text.isEmpty()) {
      filteredModel.setFilter(new PatternListMatcher(text, true, true, true));
    } else if (shownPageKeys != null) {
      filteredModel.setFilter(new PatternListMatcher(String.join(",", shownPageKeys), false, false, false));
    } else {
      filteredModel.setFilter(null);
    }
    for (int row = 0; row < tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
  }

  /**
   * Selects a page in the tree (it is then shown).
   *
   * @param pane The page, <code>null</code> to show none.
   */
  public void selectPane(OptionPane pane) {
    Object[] path = pane == null ? null : treeModel.getPathTo(pane);
    if (path != null) {
      TreePath treePath = new TreePath(path);
      tree.expandPath(treePath.getParentPath());
      tree.setSelectionPath(treePath);
      tree.scrollPathToVisible(treePath);
    } else {
      tree.clearSelection();
    }
    showPane(pane);
  }

  /**
   * Shows a page.
   *
   * @param pane The page, <code>null</code> for none.
   */
  private void showPane(OptionPane pane) {
    if (pane == currentPane && (pane == null || pageHolder.getComponentCount() > 0)) {
      return;
    }
    currentPane = pane;
    pageHolder.removeAll();
    pageTitle.setText(pane == null ? "" : pane.getName());
    if (pane != null) {
      JComponent editor = pane.getEditorComponent();
      JPanel top = new JPanel(new BorderLayout());
      top.add(editor, BorderLayout.NORTH);
      if (pane.useBorder()) {
        top.setBorder(BorderFactory.createEtchedBorder());
      }
      pageHolder.add(new JScrollPane(top), BorderLayout.CENTER);
    }
    pageHolder.revalidate();
    pageHolder.repaint();
  }

  /**
   * A page asks for another page: <code>newValue</code> is the key of the page to select.
   *
   * @see ro.dalvetec.options.OptionsObserver#notifyOptionChanged(java.lang.String[], java.lang.String, boolean)
   */
  @Override
  public void notifyOptionChanged(String[] key, String newValue, boolean removeKey) {
    OptionPane pane = treeModel.findPane(newValue);
    if (pane != null) {
      filterField.setText("");
      shownPageKeys = null;
      updateFilter();
      selectPane(pane);
    }
  }

  /**
   * The options were reset: the pages show their values again.
   *
   * @see ro.dalvetec.options.OptionsObserver#notifyOptionsReset()
   */
  @Override
  public void notifyOptionsReset() {
    reloadPages();
  }
}
