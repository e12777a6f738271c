package ro.dalvetec.exml.schemadiagram;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.BorderUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.TreeComponent;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.ToolTipTree;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * Viewer for a schema tree.
 *
 */
public class SchemaTreePanel extends TableScrollPane implements SchemaTreeAccess {
  /** The messages of the panel. */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The tree component.
   */
  ToolTipTree tree;
  
  /**
   * Tree controller.
   */
  SchemaTreeController controller;
  

  /**
   * Creates a new schema tree viewer, with a node renderer.
   * 
   * @param controller the tree controller
   * @param renderer The node icon renderer.
   */
  public SchemaTreePanel(
    SchemaTreeController controller,
    final SchemaCellRenderer renderer) {
    // The panel shares the controller's tree model, so changes the controller makes to it show
    // here directly.
    super();
    this.controller = controller;
    DefaultTreeModel treeModel = controller.getTreeModel();
    
    // Create the tree component
    tree =
      new ToolTipTree() {
        /**
         * Return the tooltip.
         * @see ro.dalvetec.ui.ToolTipTree#getToolTipForUserObject(java.lang.Object)
         */
        protected String getToolTipForUserObject(Object userObject) {
          return renderer.getToolTip(userObject);
        }
      };
    ClipboardUtil.installCopyAction(tree, messages.getString("Components"), null);
    tree.setModel(treeModel);
    tree.addMouseListener(
      new MouseAdapter() {
        /**
         * Called when the mouse is clicked.
         */
        public void mouseClicked(MouseEvent e) {
          // Clicks are forwarded too, because the selection listener fires only when the selection
          // changes; otherwise clicking the already-selected node would not reach the controller.
          // A click on a new node therefore reaches handleNodeSelected twice, once through the
          // listener.
          TreePath tp = tree.getPathForLocation(e.getX(), e.getY());
          if (tp != null) {
            tree.setSelectionPath(tp);
            DefaultMutableTreeNode selectedNode =
              (DefaultMutableTreeNode)tp.getLastPathComponent();
            SchemaTreePanel.this.controller.handleNodeSelected(selectedNode);
          }
        }
      });
    tree.setCellRenderer(renderer);
    tree.setShowsRootHandles(true);    
    
    // Handle single selection
    tree.getSelectionModel().setSelectionMode(
      TreeSelectionModel.SINGLE_TREE_SELECTION);
    
    // Add the selection listener.
    tree.addTreeSelectionListener(new TreeSelectionHandler());
    setViewportView(tree);   
    // Both branches draw the same one-pixel top line in the view tabs border color. Only the
    // border class differs.
    setBorder(ThemeUtil.isDefaultTheme() ? PanelBorders.createMatteBorder(
          1, 0, 0, 0, ColorUtil.toColor(ThemeManager.getInstance().getViewTabsBorderColor())) : new BorderUIResource.MatteBorderUIResource(
          1, 0, 0, 0, ColorUtil.toColor(ThemeManager.getInstance()
              .getViewTabsBorderColor()))); 
  }

  /**
   * Expands the entire schema tree. 
   * 
   * @param currentNode the current node in the tree.
   */
  public void expandAll(DefaultMutableTreeNode currentNode) {
    // Children are expanded before their parent, so the whole subtree ends up open.
    for (int i = 0, nodeCount = currentNode.getChildCount(); i < nodeCount; i++) {
      expandAll((DefaultMutableTreeNode) currentNode.getChildAt(i));
    }

    if (currentNode.getAllowsChildren()) {
      tree.expandPath(new TreePath(controller.getTreeModel().getPathToRoot(currentNode)));
    }
  }

  /**
   * Get the selection path.
   * 
   * @return Selection path.
   */
  public Object[] getSelectionPath() {
    Object[] selectionPath = null;
    TreePath treePath = tree.getSelectionPath();
    if (treePath != null) {
      selectionPath = treePath.getPath();
    }
    return selectionPath;
  }

  /**
   * Set the root node.
   * @param rootNode the root node.
   */
  public void setRootNode(DefaultMutableTreeNode rootNode) {
	  controller.getTreeModel().setRoot(rootNode);
  }

  /**
   * Select a tree node.
   * 
   * @param selectedPath the path of the node to be selected. 
   */
  public void setSelectedPath(Object[] selectedPath) {
    // A null path keeps the current selection. For the path to resolve, its entries must be nodes
    // in the current model.
    if(selectedPath != null) {
      tree.setSelectionPath(new TreePath(selectedPath));
    }
  }
  

  /**
   * Set the view for the schema tree.
   * @param view The view.
   */
  public void setView(SchemaTreeViewport view) {
    controller.setView(view);
  }

  /**
   * Allow access to the tree component.
   * 
   * @return the tree component.
   */
  public TreeComponent getTree() {
    return tree;
  }

  /**
   * Handles tree selection.
   * 
   *
   */
  private class TreeSelectionHandler implements TreeSelectionListener {
    /**
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     */
    public void valueChanged(TreeSelectionEvent e) {
      // getPath also reports a path removed from the selection, so the controller is called on
      // deselection as well.
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
      SchemaTreePanel.this.controller.handleNodeSelected(selectedNode);
    }
  }
}
