package ro.dalvetec.exml.schemadiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.NodeViewContext;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Viewport for a schema tree, displayed starting from a current view.
 * 
 *
 */
public class SchemaTreeViewport extends AbstractSchemaViewport<Node>{
	
  /**
   * logger
   */
  private final static Logger logger = LoggerFactory.getLogger(SchemaTreeViewport.class.getName());

  /**
   * Currently displayed view.
   */
  private SchemaNodeView currentView;
  
  /** This flag is set when the tree is being refreshed */
  private boolean refreshing;
  
  /**
   * Expand on select.
   */
  private boolean expandOnSelect = false;
  
  /**
   * Selected node path.
   */
  private Node[] selectedPath;
  
  /**
   * Sets the expand on select flag.
   * 
   * @param expandOnSelect the expand on select flag.
   */
  public void setExpandOnSelect(boolean expandOnSelect) {
    this.expandOnSelect = expandOnSelect;
    // Replays the last selection so the current view follows the new mode at once.
    if (selectedPath != null){
      setSelectionPath(selectedPath);
    }
  }
  
  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#getRootView()
   */
  public SchemaViewBase<Node> getRootView() {
    return currentView;
  }
    
  /**
   * Select a specific node inside this tree.
   * 
   * @param node node to be selected.
   */
  public void selectNode(Node node) {
    SchemaNodeView nodeView = (SchemaNodeView)getViewForNode(originalRootView, node, false);
    // An unknown node falls back to the original root, which is then shown expanded.
    if (nodeView == null) {
      nodeView = (SchemaNodeView) originalRootView;
    }
    setCurrentView(nodeView, true);
  }
  
  /**
   * Select the root view. 
   */
  public void selectRoot() {
    setCurrentView((SchemaNodeView)originalRootView, false);
  }
  
  /**
   * Expand on select flag.
   * 
   * @return the expand on select flag.
   */
  public boolean isExpandOnSelect() {
    return expandOnSelect;
  }

  /**
   * Set the xsd or rng document object representation.
   * 
   * @param treeModel the schema tree model.
   * @param expandRefs the expand references flag.
   * @param expandNode the expand node flag.
   */
  public void setTreeModel(SchemaTreeModel treeModel, boolean expandRefs, final boolean expandNode) {
    this.treeModel = treeModel;
    if (treeModel != null) {
      Node rootNode = treeModel.getRoot();

      // A model that disables reference expansion overrides the caller's request. It can only turn
      // expansion off, never on.
      if (expandRefs) {
        expandRefs = !treeModel.isExpandReferencesDisabled();
      }
	  
      NodeViewContext<Node> viewContext =
      new NodeViewContext<Node>(
        treeModel,
        hostComponent,
        viewRenderer,
        selectionModel,
        expandRefs,
        expandNode,
        textValRenderer,
        this) {
        /**
         * Return the magic x
         * @see ro.dalvetec.exml.schemadiagram.abstracts.NodeViewContext#getMagicXRectangle()
         */
        public Rectangle getMagicXRectangle() {
          // Reads the field on each call, so later changes to magicXRectangle are picked up.
          return magicXRectangle;
        }
      };
      // The context stays inactive until setCurrentView activates it below.
      viewContext.setActive(false);
      originalRootView = new SchemaNodeView(rootNode, null, viewContext);
      setCurrentView((SchemaNodeView)originalRootView, expandNode);
      
      SchemaRefreshListener listener = new SchemaRefreshListener() {
        
        /**
         * @see ro.dalvetec.exml.schemadiagram.SchemaRefreshListener#refreshNodes(org.w3c.dom.Node[], boolean)
         */
        @Override
        public void refreshNodes(Node[] nodes, boolean refreshAllReferences) {
          // This flag is what isRefreshing reports. The finally block clears it even when a
          // refresh throws.
          refreshing = true;
          try {
            
            if (logger.isDebugEnabled()) {
              logger.debug("Tree structure change: " + Arrays.asList(nodes));
            }
            invalidate(originalRootView, 0, nodes);
            
            if (SchemaTreeViewport.this.currentView == originalRootView) {
              // Nothing to reset.
            } else {
              // One changed node, or none, resets the view to the root. With several, the current
              // view is kept if its node is still attached; otherwise the root is shown.
              if (nodes.length <= 1) {
                // Refresh all from the root.
                setCurrentView(
                    (SchemaNodeView) originalRootView,
                    false);
              } else {
                boolean stillInDocument = isNodeAttached(currentView.getNode());
  
                if (stillInDocument) {
                  // We have a current view and its still in the document
                  currentView.reset();
                  currentView.updateLayout(true);
                } else {
                  setCurrentView(
                      (SchemaNodeView) originalRootView,
                      false);
                }
              }
            }
            
            if (logger.isDebugEnabled()) {
              logger.debug("Refresh all references : " + refreshAllReferences);
            }
          
            // When refreshAllReferences is false, only the last changed node is used, so nodes
            // must then be non-empty.
            if (refreshAllReferences) {
              // Refresh all references.
              collapseRemovedNodes((SchemaNodeView) originalRootView);
            } else {
              // Reset from the currently changed view.
              collapseNodeInView(nodes[nodes.length - 1],
                  (SchemaNodeView) originalRootView);
            }
          } finally {
            refreshing = false;
          }
        }
        
        /**
         * Checks if a node is still attached to the root node.
         * @param node The node to check.
         * @return <code>true</code> if the node is still attached to the root.
         */
        private boolean isNodeAttached(Node node){
          // A node counts as detached when some parent no longer lists it as a child in the tree
          // model. Reaching a node with no parent means it is attached.
          boolean stillAttached = true;
          while(node != null){
            Node parentNode = node.getParentNode();
            if(parentNode != null &&
                    SchemaTreeViewport.this.treeModel.getIndexOfChild(parentNode, node) == -1){
              stillAttached = false;
              break;
            }
            node = parentNode;
          }
          return stillAttached;
        }

        /**
         * @see ro.dalvetec.exml.schemadiagram.SchemaRefreshListener#onRefreshStart()
         */
        @Override
        public void onRefreshStart() {
          SchemaTreeViewport.this.hostComponent.onRefreshStart();
        }

        /**
         * @see ro.dalvetec.exml.schemadiagram.SchemaRefreshListener#onRefreshEnd()
         */
        @Override
        public void onRefreshEnd() {
          SchemaTreeViewport.this.hostComponent.onRefreshEnd();
        }
      };
      treeModel.addRefreshListener(listener);
    }
    // Runs even when the model is null.
    clearWestEastMagicMarkers();
    resetMagicX();
  }

  /**
   * Searches a node in the current the view. 
   * 
   * @param node node to search.
   * @param view view to search in.
   */
  protected void collapseNodeInView(Node node, SchemaNodeView view) {
    int childCount = view.getChildViewCount();

    // On a match, walks up to the first view in the chain that is a reference view and resets that
    // view's parent; if there is none, nothing is reset. A matched view's children are not
    // searched, but sibling branches still are.
    if (view.getNode() == node) {
      //Resetting
      SchemaNodeView parent = view.getParentView();
      while (parent != null) {
        if (view.isReferenceView()) {
          parent.reset();
          break;
        }
        view = parent;
        parent = parent.getParentView();
      }
    } else {

      for (int i = 0; i < childCount; i++) {
        SchemaNodeView childAt = view.getChildView(i);
        collapseNodeInView(node, childAt);
      }
    }
  }

  /**
   * Search removed nodes from the current view.
   * 
   * @param view view to search.
   */
  protected void collapseRemovedNodes(SchemaNodeView view) {
    // A reference view is reset without descending into its children.
    if (((SchemaTreeModel)getTreeModel()).isReference(view.getNode())) {
      view.reset();
    } else {
      int childCount = view.getChildViewCount();

      for (int i = 0; i < childCount; i++) {
        SchemaNodeView childAt = view.getChildView(i);
        collapseRemovedNodes(childAt);
      }
    }
  }  

  /**
   * Set the current view.
   * 
   * @param newView new view to set.
   * @param expand <code>true</code> for expanding the node content.
   */
  protected void setCurrentView(SchemaNodeView newView, boolean expand) {
    // The old view is unmarked first so that only one view is current at a time.
    if (this.currentView != null) this.currentView.setCurrent(false);
    this.currentView = newView;
    if (this.currentView != null) {
		currentView.setCurrent(true);
      currentView.getContext().setActive(true);
      currentView.updateLayout(true);
      selectionModel.setSelectedView(newView);
      // Expansion opens the new view and only its first child.
      if (expand) {
        newView.setExpanded(true);
        if (newView.getChildViewCount() > 0) {
          newView.getChildView(0).setExpanded(true);
        }
      }
    }

  }  
  
  /**
   * Update current view.
   * 
   * @param path path of new node.
   */
  private void updateCurrentView(Node[] path) {    
    // The path must be non-null. With at least three entries and expand-on-select, the view moves
    // to the third entry; in any other case the root is shown. No switch happens when the target
    // view is already current.
    if (path.length >= 3 && expandOnSelect) {
		Node lastNode = path[2];
      SchemaNodeView nodeView =(SchemaNodeView)getViewForNode(originalRootView, lastNode, false);
      if (nodeView == null) {
        setCurrentView((SchemaNodeView)originalRootView, false);
      } else if(currentView != nodeView) {
        setCurrentView(nodeView, false);
      }
    } else if (currentView != originalRootView){
      setCurrentView((SchemaNodeView)originalRootView, false);
    }
  }
  
    /**
     * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#setSelectionPath(java.lang.Object[])
     */
    public void setSelectionPath(Node[] selectedPath) {
      // Stored so setExpandOnSelect can replay it. The current view is updated before the
      // superclass applies the selection.
      this.selectedPath = selectedPath;
      updateCurrentView(selectedPath);
      super.setSelectionPath(selectedPath);
    }
    
    /**
     * Returns whether the viewport is performing a refresh.
     * 
     * @return <code>true</code> if the viewport is refreshing.
     */
    public boolean isRefreshing(){
      return refreshing;
    }

  /**
   * Construct the view path from the supplied view to the 'root view'
   * 
   * @param view   - the supplied view
   * @return       - the array of views that outlines the path from the root to the supplied view
   */
  public SchemaNodeView[] getViewPath(SchemaNodeView view) {      
      // The path runs from the root to the view. A null view gives an empty array.
      List pathList = new ArrayList<SchemaNodeView>();
      SchemaNodeView traceView = view;
      while (traceView != null) {
          pathList.add(0, traceView);
          traceView = traceView.getParentView();
      }
      
      return (SchemaNodeView[])(pathList.toArray(new SchemaNodeView[0]));    
  }

  /**
   * Set the expanded state of the current view node.
   * 
   * @param expand Expand current view.
   * @param recursive whether the expansion must be recursive.
   */
  public void setExpandedState(boolean expand, boolean recursive) {
      if (currentView != null) {
          // The context flag is set when collapsing too. Recursive expansion applies only when
          // expanding.
          currentView.getContext().setExpandAll(expand);
          if (expand && recursive) {
              currentView.expandRecursively(currentView);
          }      
      }
  } 

  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#enableExpandToDefault()
   */
  @Override
  public boolean enableExpandToDefault() {
    return true;
  }
}
