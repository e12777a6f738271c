package ro.dalvetec.exml.schemadiagram;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.Equaler;

/**
 * This superclass handles the tree selection and auto-expand handling.
 * 
 */
public abstract class SchemaTreeController implements SchemaRefreshListener {

  /**
   * Root node.
   */
  protected DefaultMutableTreeNode rootNode;

  /**
   * Tree model.
   */
  protected DefaultTreeModel treeModel;

  /**
   * Allow auto expansion and selection.
   */
  protected boolean autoExpand = true;

  /**
   * View.
   */
  protected SchemaTreeViewport view;

  /**
   * Tree access.
   */
  protected SchemaTreeAccess treeListener;

  /**
   * Selected node label.
   */
  protected String fLabel;

  /**
   * Constructor.
   */
  public SchemaTreeController() {
  }

  /**
   * Auto expand tree.
   * 
   * @param newNode The tree node that was selected.
   */
  public void handleNodeSelected(DefaultMutableTreeNode newNode) {
    // Nothing happens when auto expansion is off or no node is given. The view must already be set
    // through setView.
    if (autoExpand && newNode != null) {
      Object userObject = newNode.getUserObject();
      if (userObject instanceof Node){
        Node node = (Node) userObject;
        if (view.isExpandOnSelect()) {
          // Smart expand to root
          view.selectNode(node);
        } else {
          // Expand direct parent
          SchemaNodeView nodeView = (SchemaNodeView)view.getViewForNode(view.getRootView(), node, false);
          // A node that is not found gives an empty path. Like the root view with its one-entry
          // path, it leaves expansion and selection unchanged.
          SchemaNodeView[] viewPath = view.getViewPath(nodeView);
          if (viewPath.length > 1) {
            // Drops the last entry so that only the ancestors are expanded, not the node itself.
            SchemaNodeView[] a = new SchemaNodeView[viewPath.length -1 ];
            System.arraycopy(viewPath, 0, a, 0, a.length);
            view.expandPath(a);
            view.getSelectionModel().setSelectedView(nodeView);
          }        
        }
      } else {
        // A user object that is not a DOM node resets the view to the root.
        view.selectRoot();
      }
    }
  }
  
  /**
   * Get the tree model associated with this controller.
   * 
   * @return The tree model.
   */
  public DefaultTreeModel getTreeModel(){
    return this.treeModel;
  }
  
  /**
   * Set the view.
   * 
   * @param view the view.
   */
  public void setView(SchemaTreeViewport view) {
    // Detaches from the old model first so it stops sending refreshes to this controller.
    if (this.view != null) {
      if (this.view.getTreeModel() != null){
        ((SchemaTreeModel)this.view.getTreeModel()).removeRefreshListener(this);
      }
    }
    this.view = view;
    
    // The new view must be non-null. With a model, the tree is rebuilt from the view's root node
    // with all references refreshed; without one, the tree is emptied.
    if (this.view.getTreeModel() != null) {
      ((SchemaTreeModel)this.view.getTreeModel()).addRefreshListener(this);
      refreshNodes(new Node[] {view.getRootView().getNode()}, true);
    } else {
      treeModel.setRoot(null);
      refreshNodes(new Node[0], true);
    }
  }
  
 
  /**
   * Set tree access.
   * 
   * @param treeListener The tree access.
   */
  public void setTreeListener(SchemaTreeAccess treeListener) {
    this.treeListener = treeListener;
  }

  /**
   * Create the path to root from the specified node.
   * @param oldPath individual elements in the path
   * @return an array of the object in the path
   */
  protected Object[] getPathToRoot(Object[] oldPath) {
    Object [] path = null;
    if (oldPath != null) {
      // Only the last path entry is used, and an empty array throws. Tree nodes may have been
      // rebuilt since the path was taken, so a DOM node is looked up again by name; the result is
      // null when it is gone.
      DefaultMutableTreeNode val = (DefaultMutableTreeNode) oldPath[oldPath.length - 1];
      Object userObject = val.getUserObject();
      if (userObject instanceof Node) {
        Node node = (Node) userObject;
        DefaultMutableTreeNode treeNode = findTreeNode(rootNode, node);
        if (treeNode != null) {
          path = treeModel.getPathToRoot(treeNode);
        }
      } else {
        path = treeModel.getPathToRoot(val);
      }
    }
    return path;
  }


  /**
   * Search the specified node in the tree.
   * 
   * @param startNode The root for searching.
   * @param searchedNode The searched node.
   * 
   * @return The found node or <code>null</code> if the node was not found.
   */
  protected DefaultMutableTreeNode findTreeNode(DefaultMutableTreeNode startNode, Node searchedNode) {
    DefaultMutableTreeNode foundNode = null;
    // Searches depth-first, parent before children. When several elements match, the first one
    // found wins.
    if (nodesMatch(startNode.getUserObject(), searchedNode)) {
      foundNode = startNode;
    } else {
      for (int index = 0, childCount = startNode.getChildCount(); index < childCount; index++) {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) startNode.getChildAt(index);
        foundNode = findTreeNode(child, searchedNode);
        if (foundNode != null) {
          break;
        }
      }
    }

    return foundNode;
  }

  /**
   * Check if the two nodes are the same.
   * 
   * @param objectA Left node.
   * @param objectB Right node.
   * @return <code>true</code> the node names and the "name" attributes are equal. 
   */
  protected boolean nodesMatch(Object objectA, Object objectB) {
    boolean equals = false;
    // Anything that is not an Element never matches, even the same object. Two elements with the
    // same tag and no name attribute match each other.
    if (objectA instanceof Element && objectB instanceof Element) {
      Element elementA = (Element)objectA;
      Element elementB = (Element)objectB;
      equals = Equaler.verifyEquals(elementA.getNodeName(), elementB.getNodeName()) &&
           Equaler.verifyEquals(elementA.getAttribute("name"),
               elementB.getAttribute("name"));
    }
    return equals;
  }

  /**
   * Get the root node.
   * 
   * @return The root node.
   */
  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }
  
  /**
   * @see ro.dalvetec.exml.schemadiagram.SchemaRefreshListener#onRefreshStart()
   */
  @Override
  public void onRefreshStart() {
  }
  
  /**
   * @see ro.dalvetec.exml.schemadiagram.SchemaRefreshListener#onRefreshEnd()
   */
  @Override
  public void onRefreshEnd() {
  }
  /**
   * Set custom label.
   * 
   * @param label custom label.
   */
  public void setLabel(String label) {
      fLabel = label;
   }
}
