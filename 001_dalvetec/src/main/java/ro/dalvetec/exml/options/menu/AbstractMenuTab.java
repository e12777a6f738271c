package ro.dalvetec.exml.options.menu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.exml.options.documenttyperules.DocumentTypeTextResolver;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.HelpPageProvider;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * Base of the tabs that edit a menu of a document type: on the left the actions that can go in it
 * (the special entries, such as separators, first), on the right the tree of the menu. Add puts
 * the action chosen after the selected entry (into the selected submenu, when entries can hold
 * entries), Edit edits the selected submenu, Remove and the moves change the selected entry.
 * Subclasses say which entries an action becomes and how the tree is shown.
 */
public abstract class AbstractMenuTab extends JPanel implements HelpPageProvider {

  /** The actions offered in the list of the tab. */
  protected static final int LIST_MODE = 0;

  /** The action is added to the menu. */
  protected static final int ADD_MODE = 1;

  /** The translated messages. */
  protected static final I18nSupport messages = I18nSupport.getTranslator();

  /** Expands the editor variables of the paths of the entries, may be <code>null</code>. */
  protected final transient EditorVariableExpander2 expander;

  /** Translates the labels of the document type, may be <code>null</code>. */
  protected final transient DocumentTypeTextResolver resolver;

  /** The tree of the menu. */
  protected final JTree tree;

  /** The model of the tree. */
  protected final transient EditorModel treeModel;

  /** The actions the menu can hold. */
  private final transient ActionLookup actionLookup;

  /** <code>true</code> when the menu can be changed. */
  private final boolean editable;

  /** <code>true</code> when entries (submenus) can hold entries. */
  private final boolean nested;

  /** The actions offered. */
  private final DefaultListModel<ActionPO> actionsModel = new DefaultListModel<>();

  /** The list of the actions offered. */
  protected final JList<ActionPO> actionsList = new JList<>(actionsModel);

  /** The buttons that change the menu. */
  private final JButton addButton, editButton, removeButton, upButton, downButton;

  /**
   * Constructor.
   *
   * @param actionLookup The actions the menu can hold.
   * @param editable <code>true</code> when the menu can be changed.
   * @param nested <code>true</code> when entries (submenus) can hold entries.
   * @param expander Expands the editor variables of the paths of the entries, may be
   *     <code>null</code>.
   * @param resolver Translates the labels of the document type, may be <code>null</code>.
   */
  protected AbstractMenuTab(ActionLookup actionLookup, boolean editable, boolean nested,
      EditorVariableExpander2 expander, DocumentTypeTextResolver resolver) {
    super(new BorderLayout(5, 5));
    this.actionLookup = actionLookup;
    this.editable = editable;
    this.nested = nested;
    this.expander = expander;
    this.resolver = resolver;
    treeModel = createEditorModel();
    tree = new JTree(treeModel);
    tree.setCellRenderer(createTreeCellRenderer(actionLookup));
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(e -> updateButtons());
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          editSelected();
        }
      }
    });
    actionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    actionsList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        ActionPO action = (ActionPO) value;
        setText(resolve(action.getName()));
        setToolTipText(resolve(action.getDescription()));
        if (isSpecialEntry(action)) {
          setFont(getFont().deriveFont(java.awt.Font.ITALIC));
        }
        return this;
      }
    });
    actionsList.addListSelectionListener(e -> updateButtons());
    addButton = new JButton(messages.getString("Add"));
    addButton.addActionListener(e -> addSelected());
    editButton = new JButton(messages.getString("Edit"));
    editButton.addActionListener(e -> editSelected());
    removeButton = new JButton(messages.getString("Remove"));
    removeButton.addActionListener(e -> removeSelected());
    upButton = new JButton(messages.getString("Move_up"));
    upButton.addActionListener(e -> moveSelected(-1));
    downButton = new JButton(messages.getString("Move_down"));
    downButton.addActionListener(e -> moveSelected(1));

    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
    for (JButton b : new JButton[] {addButton, editButton, removeButton, upButton, downButton}) {
      buttons.add(b);
    }
    JPanel buttonsHolder = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    buttonsHolder.add(buttons);
    JPanel right = new JPanel(new BorderLayout(5, 5));
    right.add(new JScrollPane(tree), BorderLayout.CENTER);
    right.add(buttonsHolder, BorderLayout.EAST);
    add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(actionsList), right),
        BorderLayout.CENTER);
    updateButtons();
  }

  /**
   * Edits the properties of a submenu.
   *
   * @param item The submenu.
   * @return <code>true</code> when it was changed.
   */
  protected abstract boolean editMenu(Object item);

  /**
   * @param action An action offered.
   * @return The entry it becomes in the menu, <code>null</code> when none is made (canceled).
   */
  protected abstract Object createEntry(ActionPO action);

  /**
   * @param actionLookup The actions the menu can hold.
   * @return The renderer of the tree.
   */
  protected abstract TreeCellRenderer createTreeCellRenderer(ActionLookup actionLookup);

  /**
   * @return A menu with no entries, the one edited when none is given.
   */
  protected abstract Object createEmptyMenu();

  /**
   * @return The entries that are no actions of the document type (separators, submenus).
   */
  protected abstract ActionPO[] getSpecialActions();

  /**
   * @return The model of the tree of the menu.
   */
  protected abstract EditorModel createEditorModel();

  /**
   * @param entry An action offered.
   * @return <code>true</code> when it is one of the special actions.
   */
  protected abstract boolean isSpecialEntry(Object entry);

  /**
   * @param action An action of the document type.
   * @param mode {@link #LIST_MODE} when it is to be offered, {@link #ADD_MODE} when it is to be
   *     added.
   * @return <code>true</code> when the menu accepts it.
   */
  protected abstract boolean acceptsAction(ActionPO action, int mode);

  /**
   * Selects the menu itself in the tree.
   */
  protected abstract void selectRoot();

  /**
   * Clears what was selected in the tree before a menu is loaded, where the tab wants that.
   */
  protected abstract void resetSelection();

  /**
   * Shows a menu to edit, and the actions it can hold.
   *
   * @param menu The menu, <code>null</code> for an empty one.
   */
  protected void populateTree(Object menu) {
    resetSelection();
    actionsModel.clear();
    for (ActionPO special : getSpecialActions()) {
      actionsModel.addElement(special);
    }
    ActionPO[] actions = actionLookup != null ? actionLookup.getActions() : null;
    if (actions != null) {
      for (ActionPO action : actions) {
        if (acceptsAction(action, LIST_MODE)) {
          actionsModel.addElement(action);
        }
      }
    }
    treeModel.setRoot(menu != null ? menu : createEmptyMenu());
    for (int i = 0; i < tree.getRowCount(); i++) {
      tree.expandRow(i);
    }
    selectRoot();
    updateButtons();
  }

  /**
   * @return The path of the menu in the tree.
   */
  protected Object[] getRootPath() {
    return new Object[] {treeModel.getRoot()};
  }

  /**
   * The tab has no help topic of its own: the dialog that holds it gives one.
   *
   * @see ro.dalvetec.ui.application.HelpPageProvider#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return null;
  }

  /**
   * Adds the chosen action after the selected entry, or into the selected submenu, or at the end
   * of the menu when nothing is selected.
   */
  protected void addSelected() {
    ActionPO action = actionsList.getSelectedValue();
    if (!editable || action == null || treeModel.getRoot() == null
        || (!isSpecialEntry(action) && !acceptsAction(action, ADD_MODE))) {
      return;
    }
    Object entry = createEntry(action);
    if (entry == null) {
      return;
    }
    TreePath selected = tree.getSelectionPath();
    TreePath parent;
    int index;
    if (selected == null) {
      parent = new TreePath(getRootPath());
      index = treeModel.getChildCount(treeModel.getRoot());
    } else if (selected.getParentPath() == null
        || (nested && treeModel.holdsEntries(selected.getLastPathComponent()))) {
      parent = nested ? selected : new TreePath(getRootPath());
      index = treeModel.getChildCount(parent.getLastPathComponent());
    } else {
      parent = nested ? selected.getParentPath() : new TreePath(getRootPath());
      index = treeModel.getIndexOfChild(parent.getLastPathComponent(), selected.getLastPathComponent()) + 1;
    }
    treeModel.insert(parent, entry, index);
    TreePath added = parent.pathByAddingChild(entry);
    tree.expandPath(parent);
    tree.setSelectionPath(added);
    tree.scrollPathToVisible(added);
  }

  /**
   * Edits the selected submenu (or the menu).
   */
  protected void editSelected() {
    TreePath selected = tree.getSelectionPath();
    if (editable && selected != null && treeModel.holdsEntries(selected.getLastPathComponent())
        && editMenu(selected.getLastPathComponent())) {
      treeModel.changed(selected);
    }
  }

  /**
   * Removes the selected entry from its menu.
   */
  protected void removeSelected() {
    TreePath selected = tree.getSelectionPath();
    if (editable && selected != null && selected.getParentPath() != null) {
      TreePath parent = selected.getParentPath();
      int index = treeModel.getIndexOfChild(parent.getLastPathComponent(), selected.getLastPathComponent());
      treeModel.remove(selected);
      int count = treeModel.getChildCount(parent.getLastPathComponent());
      tree.setSelectionPath(count == 0 ? parent
          : parent.pathByAddingChild(treeModel.getChild(parent.getLastPathComponent(), Math.min(index, count - 1))));
    }
  }

  /**
   * Moves the selected entry among the entries of its menu.
   *
   * @param delta -1 to move it up, 1 to move it down.
   */
  protected void moveSelected(int delta) {
    TreePath selected = tree.getSelectionPath();
    if (!editable || selected == null || selected.getParentPath() == null) {
      return;
    }
    TreePath parent = selected.getParentPath();
    Object entry = selected.getLastPathComponent();
    int index = treeModel.getIndexOfChild(parent.getLastPathComponent(), entry) + delta;
    if (index < 0 || index >= treeModel.getChildCount(parent.getLastPathComponent())) {
      return;
    }
    List<TreePath> expanded = new ArrayList<>();
    if (tree.isExpanded(selected)) {
      expanded.add(selected);
    }
    treeModel.remove(selected);
    treeModel.insert(parent, entry, index);
    for (TreePath p : expanded) {
      tree.expandPath(p);
    }
    tree.setSelectionPath(selected);
  }

  /**
   * Enables the buttons for what is selected.
   */
  private void updateButtons() {
    TreePath selected = tree.getSelectionPath();
    boolean hasEntry = selected != null && selected.getParentPath() != null;
    addButton.setEnabled(editable && actionsList.getSelectedValue() != null);
    editButton.setEnabled(editable && selected != null
        && treeModel.holdsEntries(selected.getLastPathComponent()));
    removeButton.setEnabled(editable && hasEntry);
    upButton.setEnabled(editable && hasEntry);
    downButton.setEnabled(editable && hasEntry);
  }

  /**
   * @param text A text of the document type.
   * @return It, translated.
   */
  private String resolve(String text) {
    return resolver != null && text != null ? resolver.resolve(text) : text;
  }
}
