package ro.dalvetec.ui.treetable.outline;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import ro.dalvetec.ui.FilterField;

/**
 * A view of a components outline: a filter field over a tree of the nodes. The subclasses load
 * the nodes ({@link #refreshModel()}) and react to the selection ({@link #applySelection(boolean)}).
 */
public abstract class FilterableTreeView extends JPanel {

  /** The data of the outline. */
  protected final OutlineTableModel tableModel;
  /** The tree of the nodes. */
  protected final OutlineNodeModel nodeModel;
  /** The component the actions are bound to (the tree). */
  protected final JComponent actionComponent;
  /** The filter field. */
  protected final FilterField filterField;
  /** <code>true</code> while a selection is given to the other views. */
  protected boolean selectionInProgress;

  /** The tree. */
  private final JTree tree;
  /** The scroll pane of the tree. */
  private final JScrollPane scrollPane;
  /** The key of the option of exact matches. */
  private final String exactMatchesKey;
  /** The expanded paths kept while the model is updated. */
  private List<TreePath> keptExpanded = new ArrayList<>();
  /** The selected path kept while the model is updated. */
  private TreePath keptSelection;

  /**
   * Constructor.
   *
   * @param tableModel      The data of the outline.
   * @param nodeModel       The tree of the nodes.
   * @param lazyLoading     <code>true</code> to load the nodes only when shown.
   * @param exactMatchesKey The key of the option of exact matches.
   */
  protected FilterableTreeView(OutlineTableModel tableModel, OutlineNodeModel nodeModel,
      boolean lazyLoading, String exactMatchesKey) {
    super(new BorderLayout());
    this.tableModel = tableModel;
    this.nodeModel = nodeModel;
    this.exactMatchesKey = exactMatchesKey;
    this.tree = new JTree(nodeModel);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    this.actionComponent = tree;
    this.scrollPane = new JScrollPane(tree);
    this.filterField = new FilterField(UIManager.getColor("TextField.background"), null, null) {
      @Override
      protected void applyFilter(String text) {
        nodeModel.setFilterText(text);
        onTextChanged(text);
      }
    };
    tree.addTreeSelectionListener(e -> {
      if (!selectionInProgress) {
        applySelection(false);
      }
    });
    add(filterField, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Loads the nodes again.
   */
  protected abstract void refreshModel();

  /**
   * @return <code>true</code> if the user can sort the rows; <code>true</code> by default.
   */
  protected boolean canSortRows() {
    return true;
  }

  /**
   * @return <code>true</code> if there is something to show.
   */
  protected abstract boolean hasDiagram();

  /**
   * @param filterText The text to filter by.
   */
  public abstract void setFilterText(String filterText);

  /**
   * @param text The text typed in the filter field.
   */
  protected abstract void onTextChanged(String text);

  /**
   * Gives the node selected to the other views.
   *
   * @param requestFocus <code>true</code> to move the focus there.
   */
  protected abstract void applySelection(boolean requestFocus);

  /**
   * @return The actions of the view.
   */
  protected abstract List<Action> getActions();

  /**
   * @return The help page of the view.
   */
  public abstract String getHelpPageID();

  /**
   * @return The key of the history of the filter field.
   */
  protected abstract String getHistoryKey();

  /**
   * @return The key of the option of exact matches.
   */
  public String getExactMatchesKey() {
    return exactMatchesKey;
  }

  /**
   * Keeps the expanded and selected paths, before the model is updated.
   */
  protected void beforeModelUpdate() {
    keptExpanded = new ArrayList<>();
    Object root = nodeModel.getRoot();
    if (root != null) {
      Enumeration<TreePath> e = tree.getExpandedDescendants(new TreePath(root));
      while (e != null && e.hasMoreElements()) {
        keptExpanded.add(e.nextElement());
      }
    }
    keptSelection = tree.getSelectionPath();
  }

  /**
   * Expands and selects again the paths kept (those still in the model).
   */
  protected void afterModelUpdate() {
    for (TreePath p : keptExpanded) {
      tree.expandPath(p);
    }
    if (keptSelection != null) {
      selectionInProgress = true;
      try {
        tree.setSelectionPath(keptSelection);
      } finally {
        selectionInProgress = false;
      }
    }
  }

  /**
   * Loads the nodes again, if there is something to show.
   *
   * @param keepState <code>true</code> to keep the expanded and selected paths.
   */
  public void reload(boolean keepState) {
    if (!hasDiagram()) {
      return;
    }
    tableModel.reload();
    refreshModel();
  }

  /**
   * @param sorters The levels of grouping and sorting.
   */
  public void setSorters(List<SortingFilter> sorters) {
    beforeModelUpdate();
    nodeModel.setSorters(sorters);
    afterModelUpdate();
  }

  /**
   * @return The tree.
   */
  public JTree getTreeComponent() {
    return tree;
  }

  /**
   * @return The component shown (the scroll pane of the tree).
   */
  public JComponent getViewComponent() {
    return scrollPane;
  }

  /**
   * @return The view port of the tree.
   */
  public JViewport getViewport() {
    return scrollPane.getViewport();
  }

  /**
   * @return The filter field.
   */
  public FilterField getFilterField() {
    return filterField;
  }

  /**
   * @return The node selected, null if none.
   */
  public Object getSelectedNode() {
    TreePath p = tree.getSelectionPath();
    return p == null ? null : p.getLastPathComponent();
  }

  /**
   * Selects a node.
   *
   * @param node         The node.
   * @param scroll       <code>true</code> to show it.
   * @param requestFocus <code>true</code> to move the focus to the tree.
   */
  public void selectNode(TreeNodeBase node, boolean scroll, boolean requestFocus) {
    TreePath path = find(new TreePath(nodeModel.getRoot()), node);
    if (path == null) {
      return;
    }
    selectionInProgress = true;
    try {
      tree.setSelectionPath(path);
      if (scroll) {
        tree.scrollPathToVisible(path);
      }
    } finally {
      selectionInProgress = false;
    }
    if (requestFocus) {
      tree.requestFocusInWindow();
    }
  }

  /**
   * @param path A path.
   * @param node A node.
   * @return The path of the node under the path, null if not there.
   */
  private TreePath find(TreePath path, Object node) {
    Object last = path.getLastPathComponent();
    if (last == null) {
      return null;
    }
    if (last.equals(node)) {
      return path;
    }
    for (int i = 0; i < nodeModel.getChildCount(last); i++) {
      TreePath found = find(path.pathByAddingChild(nodeModel.getChild(last, i)), node);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
