package ro.dalvetec.json.diagram;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.identifiers.ComponentIdentifier;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.ScenarioPropertySource;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaView;
import ro.dalvetec.exml.schemadiagram.abstracts.ValueSize;
import ro.dalvetec.exml.schemadiagram.abstracts.ViewMessage;
import ro.dalvetec.exml.schemadiagram.abstracts.ViewRendererLayout;
import ro.dalvetec.exml.validate.scanners.json.JSONSchemaVersion;
import ro.dalvetec.exml.validate.scanners.json.JSONSchemaVersionDetector;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.ViewKeyEvent;
import ro.dalvetec.exml.view.ViewMouseEvent;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.annotations.SchemaAnnotationsEditor;
import ro.dalvetec.json.diagram.dnd.ComponentsDropHandler;
import ro.dalvetec.json.diagram.markers.MarkersDrawer;
import ro.dalvetec.json.diagram.model.CompositeNode;
import ro.dalvetec.json.diagram.model.JSONTreeModel;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;
import ro.dalvetec.json.diagram.properties.DefaultJSONPropertiesManager;
import ro.dalvetec.json.diagram.properties.JSONAdditionalProperty;
import ro.dalvetec.json.diagram.properties.JSONPropertiesManager;
import ro.dalvetec.json.diagram.properties.JSONTextProperty;
import ro.dalvetec.json.diagram.properties.ManagedProperty;
import ro.dalvetec.json.diagram.properties.PropertyEditorHandler;
import ro.dalvetec.json.diagram.undo.DefaultJSONSchemaUndoManager;
import ro.dalvetec.json.diagram.undo.JSONSchemaUndoManager;
import ro.dalvetec.ui.DefaultColors;
import ro.dalvetec.util.ScrollAnimationTarget;
import ro.dalvetec.util.ScrollAnimator;
import ro.dalvetec.xml.CatalogPathResolver;
import ro.dalvetec.xsd.diagram.props.ViewProperty;
import ro.dalvetec.xsd.ui.diagram.IndexPathModelState;

/**
 * Component which shows a JSON schema 
 */
@SkipObfuscate(methods = SkipLevel.PRIVATE)
public class JSONSchemaViewport extends AbstractSchemaViewport<SchemaNode> implements JSONDiagramViewport,
    JsonSchemaDiagramHost {
  // Logger for logging
  private static final Logger logger = LoggerFactory.getLogger(JSONSchemaViewport.class.getName());
  /**
   * The padding added when scroll to selection, to allow the content above the component to be visible when the element is lower.
   */
  private static final int SCROLL_PADDING = 100;
  /**
   * The minimum padding from the top of the viewport to the start of the content. 
   */
  private static final int DEFAULT_PADDING = 200;
  /**
   * Default is YES.
   * Used to enable the 'expandToDefault' for a schema. */
  private boolean enableExpandToDefault = true;
  /**
   * View specific properties.
   */
  private ScenarioPropertySource<SchemaNode> record;
  /**
   * The drawer for the markers.
   */
  private MarkersDrawer markersDrawer;
  /**
   * Default error color.
   */
  private static final Color ERROR_COLOR = 
      new Color(DefaultColors.ERROR);
  /**
   * Default warning color.
   */
  private static final Color WARNING_COLOR =
      new Color(DefaultColors.WARNING);
  /**
   * Default info color.
   */
  private static final Color INFO_COLOR =
      new Color(DefaultColors.INFO);
  /**
   * Color used to render errors.
   */
  private Color errorColor = ERROR_COLOR;
  /**
   * Color used to render warnings.
   */
  private Color warningColor = WARNING_COLOR;
  /**
   * Color used to render info messages.
   */
  private Color infoColor = INFO_COLOR;
  
  /**
   * Schema selector
   */
  private SchemaComponentSelector componentSelector;  

  /**
   * Will show or hide the 'goToSchemaIcon'
   */
  private boolean showGoToSchemaIcon = true;

  /**
   * Schema annotations editor. 
   */
  private SchemaAnnotationsEditor schemaAnnotationsEditor;
  
  /**
   * We need to skip the click event from the mouse release
   */
  private boolean  skipClickEvent;
  /**
   * The root view padding
   */
  protected int rootPadding;
  /**
   * Disables the root view padding for printing
   */
  private boolean rootPaddingDisabled = false;
  
  /**
   * The validation state manager
   */
  private final ComponentRegistry validationStateManager;
  /**
   * Editor handler.
   */
  private PropertyEditorHandler editorHandler;
  /**
   * The last viewport dimension for which the root padding was recomputed.
   */
  private Dimension lastDimension;
  /**
   * JSON specific properties manager.
   */
  private final JSONPropertiesManager jsonPropertiesManager;
  /**
   * Json Schema Undo Manager.
   */
  private final JSONSchemaUndoManager jsonSchemaUndoManager;
  /**
   * Schema manager provider.
   */
  private SchemaManagerProvider schemaManagerProvider;

  /**
   * Create the JSON viewport.
   * 
   * @param validationStateManager The validation state manager.
   */
  public JSONSchemaViewport(final ComponentRegistry validationStateManager) {
    this.validationStateManager = validationStateManager;
    markersDrawer = new MarkersDrawer(this);
    setCenterRootViewOnScreen(true);
    // Create the tree model
    treeModel = new JSONTreeModel(null);
    // Create the JSON undo manager.
    jsonSchemaUndoManager = new DefaultJSONSchemaUndoManager();
    // Create the JSON properties manager.
    jsonPropertiesManager = new DefaultJSONPropertiesManager(jsonSchemaUndoManager, (JSONSchemaTreeModel)treeModel);
    // Add listener to tree model
    ((JSONTreeModel) treeModel).addSchemaChangeListener(new SchemaChangeListener() {
      @Override
      public void propertyChanged(SchemaNode originalParent, String propertyName) {
        // Note: Change folding according with the new required value
        SchemaView viewForNode =
            getViewForNode(getRootView(), originalParent, false);
        if (viewForNode != null) {
          viewForNode.setInvalid(true);
          // Changing "required" alters how the "properties" child is folded. That child is rebuilt
          // and re-expanded, and the saved expansion and selection are restored around the
          // rebuild.
          if ("required".equals(propertyName) && viewForNode.getChildCount() > 0) {
            // We must change folding of the "properties" child view
            Iterator<SchemaView> it =
                viewForNode.getChildren().iterator();
            SchemaView propertiesView = null;
            while(it.hasNext()) {
              SchemaView nextView = it.next();
              if ("properties".equals(nextView.getLabel())) {
                // Found the properties
                propertiesView = nextView;
                break;
              }
            }
            if (propertiesView != null) {
              // The state is captured before resetChildViews, because resetting discards the child
              // views whose expansion must be restored.
              ComponentPathModelState modelState = buildComponentPathModelState();
              propertiesView.resetChildViews();
              propertiesView.setInvalid(true);
              propertiesView.setExpanded(true);
              restoreModelState(modelState);
            }
          }
          // Select the view for parent because if we restore the expansion the nodes become deselected
          selectionModel.select(viewForNode);
          if (componentSelector != null) {
            componentSelector.refreshSelection();
          }
        }
      }
      
      @Override
      public void childRemoved(SchemaNode originalParent, List<int[]> expandedPaths){
        // The state is captured before the parent's child views are rebuilt.
        ComponentPathModelState modelState = buildComponentPathModelState();
        JsonSchemaNodeView  viewForNode = 
            (JsonSchemaNodeView)getViewForNode(getRootView(), originalParent, false);
        // Rebuild the parent and select it
        viewForNode.resetChildViews();
        viewForNode.setInvalid(true);
        restoreModelState(modelState);
        selectionModel.select(viewForNode);
        if (componentSelector != null) {
          componentSelector.refreshSelection();
        }
      }
      
      @Override
      public void componentReplaced(SchemaNode originalParent, SchemaNode  oldSelection, List<int[]> expandedPaths) {
        ComponentPathModelState modelState = buildComponentPathModelState();
        JsonSchemaNodeView viewForNode = 
            (JsonSchemaNodeView)getViewForNode(getRootView(), originalParent, false);
        // Collapse the new parent. If it's a view that contains the old parent it will not contain now
        // the old parent
        viewForNode.resetChildViews();
        viewForNode.setInvalid(true);
        viewForNode.setExpanded(true);
        // Select the view for the new parent
        JsonSchemaNodeView viewForOldSelection =
            (JsonSchemaNodeView)getViewForNode(getRootView(), oldSelection, false);
        restoreModelState(modelState);
        if (expandedPaths != null) {
          Iterator<int[] > pathIterator = expandedPaths.iterator();
          while (pathIterator.hasNext()) {
            expandPathIndices(viewForOldSelection, pathIterator.next());
          }
        }
        // Select the view for the new parent because if we restore the expansion
        // the nodes become deselected
        selectionModel.select(viewForOldSelection);
        if (componentSelector != null) {
          componentSelector.refreshSelection();
        }
      }
      
      @Override
      public void componentMoved(SchemaNode newParent, SchemaNode originalParent, List<int[]> expandedPaths) {
        ComponentPathModelState modelState = buildComponentPathModelState();
        JsonSchemaNodeView  viewForNewParent = 
            (JsonSchemaNodeView)getViewForNode(getRootView(), newParent, false);
        // Collapse the new parent. If it's a view that contains the old parent it will not contain now
        // the old parent
        viewForNewParent.resetChildViews();
        viewForNewParent.setInvalid(true);
        viewForNewParent.setExpanded(true);
        restoreModelState(modelState);
        // Select the view for the new parent
        viewForNewParent =
            (JsonSchemaNodeView)getViewForNode(getRootView(), originalParent, false);
        if (expandedPaths != null) {
          Iterator<int[] > pathIterator = expandedPaths.iterator();
          while (pathIterator.hasNext()) {
            expandPathIndices(viewForNewParent, pathIterator.next());
          }
        }
        // Select the view for the new parent because if we restore the expansion
        // the nodes become deselected
        selectionModel.select(viewForNewParent);
        if (componentSelector != null) {
          componentSelector.refreshSelection();
        }
      }
    });
  }
  
  /**
   * Get the json schema undo manager.
   * 
   * @return the undo manager.
   */
  @Override
  public JSONSchemaUndoManager getJsonSchemaUndoManager() {
    return jsonSchemaUndoManager;
  }
  
  /**
   * Get the tree model.
   * 
   * @return the tree model.
   */
  @Override
  public JSONTreeModel getJSONTreeModel() {
    return (JSONTreeModel) treeModel;
  }
  
  /**
   * @return The validation state manager.
   */
  public ComponentRegistry getValidationStateManager() {
    return validationStateManager;
  }

  /**
   * Update the tree mode with the jsonObject
   * 
   * @param jsonObject The root object.
   * @param autoExpandRoot auto expand root.
   * @param resetRoot Reset the root (will select it too).
   * @param resetMarkers Clear the west/east markers and reset the magic X.
   */
  public void updateTreeModel(
      final SchemaNode jsonObject,
      boolean autoExpandRoot,
      boolean resetRoot,
      boolean resetMarkers) {
    ((JSONTreeModel) treeModel).setRootNode(jsonObject);
    
    if (jsonObject != null) { 
      if (autoExpandRoot) {
        // Auto expansion is skipped when the model limits expansion.
        autoExpandRoot = !((JSONTreeModel) treeModel).isExpansionLimited();
      }
      // A new property source is created for each load. Colors and the icon flag are copied from
      // the fields so that settings made before the load still apply.
      record  = new ScenarioPropertySource<SchemaNode>(treeModel, hostComponent, viewRenderer, selectionModel, autoExpandRoot, resetRoot, textValRenderer, this){
        @Override
        public Rectangle getMagicXRectangle() {
          return JSONSchemaViewport.this.magicXRectangle;
        }
      };
      record.setErrorColor(errorColor);
      record.setWarningColor(warningColor);
      record.setInfoColor(infoColor);
      record.setShowGoToSchemaIcon(showGoToSchemaIcon);
      // This is reset here and turned on again by setRootView, so insets only apply once the view
      // is the root.
      record.setUseRootInsets(false);
      JsonSchemaNodeView rootView = new JsonSchemaNodeView (jsonObject, /*parent*/null, record, validationStateManager);
      
      if (jsonObject instanceof SchemaRootNode) {
        rootView.setHeaderVisible(false);
      }
      setRootView(rootView, resetRoot);
      if (enableExpandToDefault) {
        rootView.setExpanded(true);
      }
      setRootViewLocation(true, true, 0);
    } 
    
    if (resetMarkers) {
      clearWestEastMagicMarkers();
      resetMagicX();
    }
  }

  /**
   * Sets the location of the root view 
   * @param scrollToCenter <code>true</code> to scroll toward the centre of the root view. 
   * @param scrollToHeader <code>true</code> to scroll to the header of the root view.
   * @param deltaY Vertical amount to scroll the visible area by, before scaling.
   */
  private void setRootViewLocation(boolean scrollToCenter, boolean scrollToHeader, int deltaY){
    boolean scrolledToRootView = false;
    SchemaView rootView = getRootView();
    // Use the center by default.
    Rectangle viewRect = viewToRectangle(rootView);
    
    Rectangle targetRect = viewRect;
    
    // The whole root view fits in the viewport, so it can be animated into view directly.
    if (viewRect.height < getVisibleRect().height) {
      // The root component can be seen
      scrolledToRootView = true;
    }
    
    if (!scrolledToRootView && scrollToHeader) {
      // Scroll the header of the view if possible
      if (!rootView.isHeaderless()) {
        targetRect = viewHeaderToRectangle(rootView);
        scrolledToRootView = true;
      }
    }
    
    final Rectangle endRect = targetRect;
  
    if (scrolledToRootView) {
      ScrollAnimator.animate(new ScrollAnimationTarget() {
        @Override
        public void scrollRectToVisible(final Rectangle rect) {
          JSONSchemaViewport.this.scrollRectToVisible(rect);
        }
        
        @Override
        public Rectangle getVisibleRect() {
          return JSONSchemaViewport.this.getVisibleRect();
        }
        
        @Override
        public Rectangle getStartRectangle() throws Exception {
          // The start and end are the same rectangle, so the animation amounts to a single scroll
          // to endRect.
          return endRect;
        }
        
        @Override
        public Rectangle getEndRectangle() throws Exception {
          return endRect;
        }
      }, true);
    } else {
      if (scrollToCenter) {
        // The target starts 15 pixels above the view's top, with the visible height, so the top of
        // the view lands near the top edge.
        scrollRectToVisible(new Rectangle(viewRect.x, viewRect.y - 15, viewRect.width, getVisibleRect().height)); 
      } else if (deltaY != 0) {
        // deltaY is in unscaled units and is converted with scaleFactor before shifting the
        // visible area.
        scrollRectToVisible((Rectangle)getVisibleRect().translate(0, (int)(deltaY * scaleFactor)));
      }
    }
  }

  /**
   * Sets the root view.
   * 
   * @param rootView The root view.
   * @param z <code>true</code> to expand the root view and its first child.
   */
  protected void setRootView(JsonSchemaNodeView rootView, boolean z) {
    this.originalRootView = rootView;
    if (originalRootView != null) {
      // Set the insets from the root view
      originalRootView.getRecord().setUseRootInsets(true);
      originalRootView.setInvalid(true);
      if(z) {
        originalRootView.setExpanded(true);
        if(originalRootView.getChildCount() > 0) {
          (originalRootView.getChildAt(0)).setExpanded(true);
        }
      }
    }
  }

  @Override
  protected boolean allowsMultipleSelection() {
    return true;
  }
  
  /**
   * Get the expanded path indices.
   * 
   * @return the path indices.
   * 
   * @see javax.swing.JTree#getExpandedDescendants(javax.swing.tree.TreePath)
   */
  public List<int[]> getExpandedPathIndices() {
    List<SchemaView> expandedDescendants = new ArrayList<SchemaView>();
    getExpandedPaths(getRootView(), expandedDescendants);
    
    List<int[]> paths = new ArrayList<int[]>();
    
    for (int i = 0; i < expandedDescendants.size(); i++) {
      paths.add(getViewIndexPath(expandedDescendants.get(i)));
    }
    
    return paths;
  }
  
  /**
   * Get the expanded path indices.
   * 
   * @param rootView Root view.
   * 
   * @return the path indices.
   * 
   * @see javax.swing.JTree#getExpandedDescendants(javax.swing.tree.TreePath)
   */
  @Override
  public List<int[]> getExpandedPathIndices(SchemaView<SchemaNode> rootView) {
    List<SchemaView> expandedDescendants = new ArrayList<SchemaView>();
    getExpandedPaths(rootView, expandedDescendants);
    
    List<int[]> paths = new ArrayList<int[]>();
    
    for (int i = 0; i < expandedDescendants.size(); i++) {
      paths.add(getViewIndexPath(rootView, expandedDescendants.get(i)));
    }
    
    return paths;
  }
  
  /**
   * Get the indices path from the root view to the given view.
   * 
   * @param rootView The root view.
   * @param toView View to get the path.
   * 
   * @return The indices path from root to view. Never null.
   */
  public int[] getViewIndexPath(SchemaView<SchemaNode> rootView, SchemaView<SchemaNode> toView) {
    int [] indexPath = null;
    List<Integer> indexes = new ArrayList<Integer>();
    // Relative path
    while (toView != null && toView != rootView) {
      SchemaView parentView = toView.getParentView();
      if (parentView != null) {
        // Get the index to the parent 
        int ix = -1;
        for(int i = 0, n = parentView.getChildCount(); i < n; i++) {
          SchemaView childV = parentView.getChildAt(i);
          if (childV == toView) {
            ix = i;
            break;
          }
        }
        // ix stays -1 if the view is not among its parent's children.
        indexes.add(0, ix);
      } else {
        // Absolute path - could not find the rootView so it's probably only the root view
        indexes.add(0, 0);
        break;
      }
      toView = parentView;
    }
    indexPath = new int[indexes.size()];
    for(int i = 0; i < indexPath.length; i++) {
      indexPath[i] = indexes.get(i);
    }
    
    return indexPath;
  }
  
  /**
   * Get the expanded paths.
   * 
   * @param rootView Root view to start get the descendants.
   * @param expandedDescendants List that will be fill by this method.
   */
  private void getExpandedPaths(SchemaView rootView, List<SchemaView> expandedDescendants) {
    if (rootView.isExpanded()) {
      int childCount = rootView.getChildCount();
      // Only the deepest expanded views are collected. Their paths imply every expanded ancestor,
      // so restoring just these re-expands the whole chain.
      if (this.isOneChildExpanded(rootView, childCount)) {
        for(int i = 0; i < childCount; i ++) {
          SchemaView currentChildView = rootView.getChildAt(i);
          if (currentChildView.isExpanded()) {
            getExpandedPaths(currentChildView, expandedDescendants);
          }
        }
      } else {
        // A leaf
        expandedDescendants.add(rootView);
      }
    }
  }
  
  /**
   * Check if is at least one child expanded.
   * 
   * @param rootView Root view.
   * @param childCount The children count.
   * 
   * @return <code>true</code> if one child is expanded.
   */
  private boolean isOneChildExpanded(
      SchemaView rootView, int childCount) {
    boolean oneChildExpanded = false;
    for(int i = 0; i < childCount; i ++) {
      SchemaView currentChildView = rootView.getChildAt(i);
      if (currentChildView.isExpanded()) {
        oneChildExpanded = true;
        break;
      }   
    }
    return oneChildExpanded;
  }

  /**
   * Get the selected path indices.
   * 
   * @return the current selected path index.
   * 
   * @see javax.swing.JTree#getSelectionPath()
   */
  public List<int[]> getSelectedPathIndices() {
    List<int[]> paths = new ArrayList<int[]>();
    // Multi select
    List<? extends SchemaView> selectedComponents = selectionModel.getSelectedViews();
    for (SchemaView selectedView : selectedComponents) {
      paths.add(getViewIndexPath(selectedView));
    }
    return paths;
  }
  
  /**
   * Return <code>true</code> if the path contain recursive paths.
   * 
   * @return <code>true</code> if the path contain recursive paths.
   */
  @Override
  public boolean getSelectedPathsContainRecursiveViews() {
    boolean recursive = false;
    // Multi select
    List<? extends SchemaView> selectedComponents = selectionModel.getSelectedViews();
    for (SchemaView selectedView : selectedComponents) {
      if (selectedView.isRecursive()) {
        recursive = true;
        break;
      }
    }
    return recursive;
  }
  
  /**
   * Get the current selected path indices.
   * 
   * @return the current selected path index.
   * 
   * @see javax.swing.JTree#getSelectionPath()
   */
  public int[] getCurrentSelectedPathIndices() {
    int [] path = null;
    SchemaView selectedComponent = selectionModel.getCurrentView();
    if (selectedComponent != null) {
      path = getViewIndexPath(selectedComponent);
    }
    return path;
  }
  
  /**
   * Expand path from indices.
   * 
   * @param pathIndices Indices path to expand.
   * 
   * @see javax.swing.JTree#expandPath(javax.swing.tree.TreePath)
   */
  public void expandPathIndices(int[] pathIndices){
    if (pathIndices != null && pathIndices.length > 0) {
      getRootView().setExpanded(true);
      SchemaView rootView = getRootView();
      int k = 1;
      // Index 0 stands for the root itself, so the walk starts at 1. It stops at the first index
      // that is out of range, leaving the path expanded only as far as it can be followed.
      while(k < pathIndices.length && rootView.getChildCount() > pathIndices[k]) {
        SchemaView child = rootView.getChildAt(pathIndices[k]);
        child.setExpanded(true);
        rootView = child;
        k ++;
      }
    }
  }
  
  /**
   * Expand path from indices.
   * 
   * @param rootView Root view where to expand.
   * @param pathIndices Indices path to expand.
   * 
   * @see javax.swing.JTree#expandPath(javax.swing.tree.TreePath)
   */
  public void expandPathIndices(JsonSchemaNodeView rootView, int[] pathIndices){
    if (pathIndices != null && pathIndices.length > 0) {
      rootView.setExpanded(true);
      int k = 0;
      // Unlike the overload above, these indices are relative to rootView, so the walk starts at
      // 0.
      while(k < pathIndices.length && rootView.getChildCount() > pathIndices[k]) {
        JsonSchemaNodeView child = (JsonSchemaNodeView)(rootView.getChildAt(pathIndices[k]));
        child.setExpanded(true);
        rootView = child;
        k ++;
      }
    }
  }
  
  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#getViewRecord()
   */
  @Override
  public ScenarioPropertySource<SchemaNode> getViewRecord() {
    return record;
  }
  
  /**
   * Get the view for indices.
   * 
   * @param pathIndices Indices path.
   * 
   * @return Component view. If the path cannot be followed to the end, the deepest view found.
   */
  public SchemaView<SchemaNode> getViewForIndexPath(int[] pathIndices) {
    SchemaView view = null;
    if (pathIndices != null && pathIndices.length > 0) {
      SchemaView rootView = getRootView();
      // A single-element path always denotes the root, whatever its value.
      if (pathIndices.length == 1) {
        view = rootView;
      } else {
        int k = 1;
        while(k < pathIndices.length) {
          // An index that is out of range returns the deepest view reached instead of null.
          if (rootView.getChildCount() <= pathIndices[k]) {
            return rootView;
          }
          rootView = rootView.getChildAt(pathIndices[k]);
          if (k == pathIndices.length - 1) {
            view = rootView;
          }
          k ++;
        }
      }
    }
    return view; 
  }
  
  /**
   * Get the component paths to the expanded views.
   * 
   * @return The expanded paths.
   */
  public List<List<SchemaNode>> getExpandedPaths() {
    List<List<SchemaNode>> pathList = new ArrayList<List<SchemaNode>>();
    List<SchemaView> expandedDescendants = new ArrayList<SchemaView>();
    getExpandedPaths(getRootView(), expandedDescendants);
    
    for (int i = 0; i < expandedDescendants.size(); i++) {
      pathList.add(getComponentPathToView(expandedDescendants.get(i)));
    }
    
    return pathList;
  }

  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#getSelectedPaths()
   */
  @Override
  public List<List<SchemaNode>> getSelectedPaths() {
    List<List<SchemaNode>> pathList = new ArrayList<List<SchemaNode>>();
    // Multi select
    List<? extends SchemaView> selectedComponents = selectionModel.getSelectedViews();
    for (SchemaView selectedView : selectedComponents) {
      pathList.add(getComponentPathToView(selectedView));
    }
    return pathList;
  }

  /**
   * Get the component path to the current selected view.
   * 
   * @return The path or <code>null</code> if nothing is selected.
   */
  public List<SchemaNode> getCurrentSelectedPath() {
    List<SchemaNode> path = null;
    SchemaView selectedComponent = selectionModel.getCurrentView();
    if (selectedComponent != null) {
      path = getComponentPathToView(selectedComponent);
    }
    return path;
  }
  
  /**
   * Build the component path to the given view.
   * 
   * @param view View to get the path for.
   * 
   * @return Never null.
   */
  @Override
  public List<SchemaNode> getComponentPathToView(SchemaView<SchemaNode> view) {
    LinkedList<SchemaNode> path = new  LinkedList<SchemaNode>();
    List<? extends SchemaView> viewPath = getPathToView(view);
    for(SchemaView v : viewPath) {
      path.addLast((SchemaNode) v.getNode());
    }
    return path;
  }
  
  /**
   * Build the model state object which contains the expansion nodes and the selected
   * component index path.
   * 
   * @return Not null.
   */
  public IndexPathModelState buildIndexPathModelState() {
    Rectangle scrollRect = hostComponent.getViewportBounds();
    List<int[]> expandedPathsIndices = getExpandedPathIndices();
    List<int[]> selectedPathsIndices = getSelectedPathIndices();
    int[] currentSelectedPathIndices = getCurrentSelectedPathIndices();
    
    return new IndexPathModelState(expandedPathsIndices, selectedPathsIndices, currentSelectedPathIndices, scrollRect);
  }
  
  /**
   * Build the model state object which contains the expanded nodes and the selected
   * component path.
   * 
   * @return Not null.
   */
  public ComponentPathModelState buildComponentPathModelState() {
    Rectangle scrollRect = hostComponent.getViewportBounds();
    List<List<SchemaNode>> expandedPaths = getExpandedPaths();
    List<List<SchemaNode>> selectedPaths = getSelectedPaths();
    List<SchemaNode> currentSelectedPath = getCurrentSelectedPath();
    
    return new ComponentPathModelState(expandedPaths, selectedPaths, currentSelectedPath, scrollRect);
  }
  
  /**
   * Restore the model state.
   *  
   * @param state Model state.
   */
  public void restoreExpansionState(IndexPathModelState state) {
    if (state != null) {
      Iterator<int[]> expandedPathsIt = state.getExpandedPathIndices().iterator();
      while (expandedPathsIt.hasNext()) {
        int[] indexPath = expandedPathsIt.next();
        expandPathIndices(indexPath);
      }
      
      // Scroll to visible root view
      hostComponent.scrollRectToVisible(state.getViewportBounds());
      
      SchemaView currentSelectedDiagramComponentView = null;
      List componentsToSelect = new ArrayList();
      for (Iterator<int[]> it = state.getSelectedPathIndices().iterator(); it.hasNext(); ) {
        int[] selectedPath = it.next();
        SchemaView diagramComponentView = getViewForIndexPath(selectedPath);
        if (diagramComponentView != null) {
          componentsToSelect.add(diagramComponentView);
        } else if (logger.isDebugEnabled()) {
          logger.debug("Cannot find view to select for path  " + selectedPath);
        }
      }
  
      if (state.getCurrentSelectedPathIndices() != null) {
        currentSelectedDiagramComponentView = getViewForIndexPath(state.getCurrentSelectedPathIndices());
      }
      getSelectionModel().setSelection(componentsToSelect, currentSelectedDiagramComponentView);
    }
  }
  
  
  /**
   * Restore the model state.
   *  
   * @param modelState Model state.
   */
  private void restoreModelState(ComponentPathModelState modelState) {
    if (modelState != null) {
      Iterator<List<SchemaNode>> it = modelState.expandedPaths.iterator();
      while (it.hasNext()) {
        // Expand path to component
        List<SchemaNode> path = it.next();
        SchemaView componentMarkV = getViewForNodePath(
            path.toArray(new SchemaNode[path.size()]), true, true);
        List<? extends SchemaView> prevPath = getPathToView(componentMarkV);
        expandPath(prevPath.toArray(new SchemaView[prevPath.size()]));
      }
      
      // Scroll to visible root view
      hostComponent.scrollRectToVisible(modelState.viewportBounds);
      
      SchemaView currentSelectedDiagramComponentView = null;
      List componentsToSelect = new ArrayList();
      for (Iterator<List<SchemaNode>> it1 = modelState.selectedPaths.iterator(); it1.hasNext(); ) {
        // Get the selected component from the old diagram
        List<SchemaNode> path = it1.next();
        SchemaView diagramComponentView = getViewForNodePath(
            path.toArray(new SchemaNode[path.size()]), false, false);
        if (diagramComponentView != null) {
          componentsToSelect.add(diagramComponentView);
        } else if (logger.isDebugEnabled()) {
          logger.debug("Cannot find view to select for path  " + path);
        }
      }
      
      if (modelState.currentSelectedPath != null) {
        currentSelectedDiagramComponentView = getViewForNodePath(
            modelState.currentSelectedPath.toArray(new SchemaNode[modelState.currentSelectedPath.size()]), 
            false, false);
      }
      getSelectionModel().setSelection(componentsToSelect, currentSelectedDiagramComponentView);
    }
  }

  /**
   * Can be used to load a JSON schema that will be represented using a JSON diagram.
   * 
   * @param jsonObject JSON object that represents the schema.
   * @param id Id of the schema.
   * 
   * @return The tree model.
   */
  public SchemaRootNode loadSchema(JSONObject jsonObject, String id) {
    try {
      // This stops updateTreeModel from expanding the root by default. The finally block restores
      // the flag even if loading throws.
      enableExpandToDefault = false;
      SchemaRootNode model = new SchemaRootNode(jsonObject, id);
      updateTreeModel(model, false, true, true);
      // The root is selected and then expanded explicitly, since default expansion was turned off
      // above.
      selectionModel.select(getRootView());
      getRootView().setExpanded(true);
      return model;
    } finally {
      enableExpandToDefault = true;
    }
  }

  /**
   * Reload the schema to state.
   * 
   * @param state The expansion state to reach.
   */
  public void reloadToState(IndexPathModelState state) {
    try {
      enableExpandToDefault = false;
      // Reload the schema
      SchemaNode root = (SchemaNode)(treeModel.getRoot());
      // A root without a schema source is not reloaded, and the state is not restored.
      if (root.getSchemaSource() != null) {
        updateTreeModel(root, false, false, false);
        restoreExpansionState(state);
      }
    } finally {
      enableExpandToDefault = true;
    }
  }
  
  /**
   * @return The number of selected views.
   */
  public int getSelectedViewCount() {
    return getSelectionModel().getSelectedViews().size();
  }

  /**
   * Check if a view should be expanded for a specific node.
   * The view is expanded when its node holds the searched node.
   * 
   * @param view View to check.
   * @param n Node to check.
   * 
   * @return <code>true</code> if expand should happen.
   */
  private boolean shouldExpandViewForNode(SchemaView view, SchemaNode n) {
    boolean expand = false;
    SchemaNode viewNode = (SchemaNode)view.getNode();
    if (viewNode instanceof CompositeNode) {
      expand = ((CompositeNode)viewNode).getChildNodes().contains(n);
    }
    return expand;
  }
  
  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#getViewForNode(ro.dalvetec.exml.schemadiagram.abstracts.SchemaView, java.lang.Object, boolean)
   */
  @Override
  public SchemaView<SchemaNode> getViewForNode(SchemaView<SchemaNode> view, SchemaNode n, boolean checkDeep) {
    SchemaView foundView = null;
    SchemaNode viewNode = view.getNode();
    // Circular-reference views are searched only when checkDeep is set, which prevents endless
    // descent into recursive structures.
    if (checkDeep || 
        !view.isCircularReference()) {
      if(viewNode == n) {
        foundView = view;
      } else {
        if (!view.isExpanded()) {
          // A collapsed view is expanded only if its node directly holds the target, so child
          // views exist to search. This makes the lookup change expansion as a side effect.
          if (shouldExpandViewForNode(view, n)) {
            view.setExpanded(true);
          }
        }
        int childCount = view.getChildCount();
        for(int i = 0; i < childCount; i++) {
          foundView = getViewForNode (view.getChildAt(i), n, checkDeep);
          if(foundView != null) {
            break;
          }
        }
      }
    }
    return foundView;
  }

  /**
   * @return <code>true</code> if the schema views are expanded to their default state.
   */
  @Override
  public boolean enableExpandToDefault() {
    return enableExpandToDefault;
  }

  /**
   * Set the color used to render errors.
   * 
   * @param col The color.
   */
  public void setErrorColor(Color col) {
    errorColor = col; 
    if (record != null) {
      record.setErrorColor(col);
      hostComponent.repaintHost();
    }
  }
  /**
   * Set the color used to render warnings.
   * 
   * @param col The color.
   */
  public void setWarningColor(Color col) {
    warningColor = col; 
    if (record != null) {
      record.setWarningColor(col);
      hostComponent.repaintHost();
    }
  }
  /**
   * Set the color used to render info messages.
   * 
   * @param col The color.
   */
  public void setInfoColor(Color col) {
    infoColor = col;
    if (record != null) {
      record.setInfoColor(col);
      hostComponent.repaintHost();
    }
  }

  /**
   * Show or hide the annotations in the schema diagram.
   * 
   * @param isShow <code>true</code> to show the annotations.
   */
  public void setShowAnnotationsInSchemaDiagram(boolean isShow) {
    hostComponent.setShowAnnotations(isShow);
    if (record != null) {
      // Triggers view invalidation
      recomputeLayout();
      ApplicationContext.getInstance().invokeLater(
          new Runnable() {
        @Override
        public void run() {
          View selectedView = getSelectedView();
          if(selectedView instanceof SchemaView) {
            scrollViewToVisible(
                (SchemaView) selectedView, true);
          }
        }
      });
    }
  }

  /**
   * Show or hide the 'goToSchemaIcon'.
   * 
   * @param isShow <code>true</code> to show the icon.
   * @param recompute <code>true</code> to recompute the layout.
   */
  @Override
  public void setShowGoToSchemaIcon(boolean isShow, boolean recompute) {
    showGoToSchemaIcon = isShow;
    if (record != null) {
      record.setShowGoToSchemaIcon(showGoToSchemaIcon);
      if(recompute) {
        // Triggers view invalidation
        recomputeLayout();
      }
    }

  }

  /**
   * Show or hide the additional properties in the schema diagram.
   * 
   * @param isShow <code>true</code> to show the additional properties.
   */
  public void setShowAdditionalPropertiesInSchemaDiagram(boolean isShow) {
    hostComponent.setShowAdditionalProperties(isShow);
    // Triggers view invalidation
    recomputeLayout();
  }
  
  /**
   * Request the focus for the host component.
   */
  @Override
  public void requestFocus() {
    hostComponent.requestFocusFor(hostComponent);
  }

  /**
   * Called when a drag of diagram components ended.
   */
  @Override
  public void sourceDropEnded(Object sourceComponent, boolean dropAccepted,
      boolean dropOperationSucceed, List<List<SchemaNode>> draggedBeans) {
    if(dropAccepted && dropOperationSucceed) {
      // Combine components with new model and undo manager
      ComponentsDropHandler.dropComponents(
          this, getJSONTreeModel(), getJsonSchemaUndoManager(), draggedBeans, true);
    }
    // Remove the left and right markers.
    markersDrawer.clearMarkers();
    hostComponent.repaintHost();
  }

  /**
   * @return The markers drawer.
   */
  @Override
  public MarkersDrawer getMarkersDrawer() {
    return markersDrawer;
  }

  /**
   * Paint the root component. 
   * 
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#paint(ro.dalvetec.exml.view.graphics.Graphics, ro.dalvetec.exml.view.graphics.Rectangle)
   */
  @Override
  public void paint(Graphics g, Rectangle l) {
    // Consider the top and the bottom padding in order to keep them transparent.
    l.height -= 2 * getRootViewPadding();
    
    // The paint height was reduced above by the same 2 * padding that getSize adds, so the padded
    // bands stay transparent. Markers are drawn after the views so they appear on top.
    super.paint(g, l);
    // Draw the markers
    markersDrawer.paintMarkers(g);
  }

  /**
   * Get the tooltip message.
   * 
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#getTooltipText(int, int, boolean)
   */
  @Override
  public String getTooltipText(int xPoint, int yPoint, boolean internal) {
    StringBuilder result = new StringBuilder();
    // Check for circular ref tooltip first
    JsonSchemaNodeView circularRefView = 
        (JsonSchemaNodeView)getCircularRefView(xPoint, yPoint);
    boolean isShowAnnotation = Options.getInstance().getBooleanProperty("code.insight.show.annotations.tooltip");
    if (circularRefView != null && isShowAnnotation) {
      result.append(messages.getString("Circular_reference"));
    }
    if (result.length() == 0) {
      JsonSchemaNodeView elemView = (JsonSchemaNodeView)viewToView(
          xPoint, yPoint);
      if (elemView != null && elemView.getNode() != null) {
        //if we hover over the "goToSchemaIcon" show the preview message
        if(isInGoToShemaArea(elemView, xPoint, yPoint)) {
          if (isShowAnnotation) {
            result.append(messages.getString("Show_schema_components"));
          }
        } else if(isInGoToReferenceArea(elemView, xPoint, yPoint)) {
          if (isShowAnnotation) {
            result.append(messages.getString("Go_to_definition"));
          }
        } else if (isAnnotationArea(xPoint, yPoint)) {
          if (isShowAnnotation) {
            // We are over the annotation area
            result.append(elemView.getAnnotationText(false));
          }
        } else {
          // Check for messages first
          ViewMessage viewMessage = elemView.getViewMessage();
          // Validation messages with a non-zero type take priority over the description in the
          // tooltip.
          if (viewMessage != null && viewMessage.getType() != 0) {
            String message = viewMessage.getMessage();
            if (message != null) {
              result.append("<html><body>");
              result.append(message);
              result.append("</body></html>");
            }
          } else if (isShowAnnotation) {
            String desc = elemView.getRecord().getDescriptionProvider().getDescription(elemView.getNode());
            if (desc != null) {
              result.append("<html><body>");
              result.append(desc);
              result.append("</body></html>");
            }
          }
        }
      }
    }
    // An empty result becomes null, which shows no tooltip.
    return result.length() > 0 ? result.toString() : null;
  }

  /**
   * 
   * @return true if we are in the "Go to square icon", on the xPoint, yPoint coordinates.
   */
  private boolean isInGoToReferenceArea(JsonSchemaNodeView cView, int xPoint, int yPoint) {
    boolean ret = false;
    xPoint = (int)(xPoint / scaleFactor);
    yPoint = (int)(yPoint / scaleFactor);

    Rectangle circularRefSquare = cView.getGoToReferenceRect();
    if (circularRefSquare != null && circularRefSquare.contains(xPoint, yPoint)) {
      ret = true;
    }
    return ret;
  }

  /**
   * 
   * @param element the element area which is currently hovered.
   * @return true if the mouse is currently hovering over the goToSchemaIcon 
   */
  private boolean isInGoToShemaArea(JsonSchemaNodeView element, int xPoint, int yPoint) {
    boolean insideGoToSchemaArea = false;
    if(element != null) {
      //get the schemaToolTipPoint by noticing the difference between xPoint/yPoint points provided
      //and the ones used by the actual view without modifying scaleFactor
      double elementScaleFactor = Options.getInstance().getDoubleProperty("schemaDiagram.scaleFactor");
      // This divides by the scale factor stored in the options, not the field scaleFactor, unlike
      // isInGoToReferenceArea.
      xPoint = (int)(xPoint/elementScaleFactor);
      yPoint = (int)(yPoint/elementScaleFactor);
      //get the rectangle that was drawn that contains the originally drawn goToSchemaIcon
      Rectangle goToSchemaIconRect = element.getGoToSchemaIconRect();
      if (goToSchemaIconRect != null && goToSchemaIconRect.contains(xPoint, yPoint)) {
        //we are on the actual goToSchemaIcon
        insideGoToSchemaArea = true;
      }
    }
    return insideGoToSchemaArea;
  }

  /**
   * MouseMovedAction
   * @param e            the mouse action triggered by a mouse event.
   */
  private void mouseMoved(ViewMouseEvent e) {
    hostComponent.setCursorType(CursorType.CURSOR_NORMAL);
    // First check if we are pointing over the 'circular ref' squares.
    JsonSchemaNodeView cView =
       (JsonSchemaNodeView)getCircularRefView(
          e.getX(), e.getY());
    if (cView == null) {
      cView = 
       (JsonSchemaNodeView)viewToView(
          e.getX(), e.getY());
      if (cView != null) {
        // We check if we have hovers over any of the special rectangles
        if (isInGoToReferenceArea(cView, e.getX(), e.getY())) {
          hostComponent.setCursorType(CursorType.CURSOR_HAND);
        }

        if (isInGoToShemaArea(cView, e.getX(), e.getY())) {
          hostComponent.setCursorType(CursorType.CURSOR_HAND);
        }
        
      } 
    } else {
      hostComponent.setCursorType(CursorType.CURSOR_HAND);
    }
  }
  
  
  /**
   * MousePressedAction
   * @param e            the mouse action triggered by a mouse event.
   */
  private void mousePressed(ViewMouseEvent e) {
    stopEditing();
    
    if (!e.isPopupTrigger()) {
    // Now check the "Go to referenced" icon
      JsonSchemaNodeView cView = 
          (JsonSchemaNodeView)viewToView(
            e.getX(), e.getY());
      if (cView != null && isInGoToReferenceArea(cView, e.getX(), e.getY())) {
        // User clicks on the 'go to reference' sign, stop the click
        skipClickEvent = true;
        selectionModel.select(cView);
        // Select the element pointed by circular ref 
        String circularRefId = cView.getNode().getReference();
        if (componentSelector != null && circularRefId != null) {
          // Only local references starting with "#" refresh the selector's selection before
          // navigating.
          if (circularRefId.startsWith("#")) {
            componentSelector.refreshSelection();
          }
        }
        goToReference(circularRefId);
        e.consume();
      } 
    }
  }
  /**
   * The operation performed when go to reference is triggered.
   * @param refId ref from the source(ex: $ref parameter)
   */
  public void goToReference(String refId) {
      if (componentSelector != null) {
        String filePath = refId;
        String anchor = null;
        // A reference such as "a.json#/defs/x" is split into the file "a.json" and the anchor
        // "#/defs/x". A reference without "#" targets the whole file, with anchor "#".
        int anchorIndex = refId.indexOf('#');
        if (anchorIndex != -1) {
          filePath = refId.substring(0, anchorIndex);
          anchor = refId.substring(anchorIndex);
        } else {
          // No anchor, the whole referenced file is used
          anchor = "#";
        }

        // Resolve the reference against the current tree model
        URL contextUrl = URLUtil.convertToURL(getJSONTreeModel().getSystemId(
            (SchemaNode)getJSONTreeModel().getRoot()));

        URL absoluteUrl = CatalogPathResolver.resolve(contextUrl, filePath, true, true);

        // True when the reference points inside the same file.
        boolean fileRef = filePath == null || filePath.isEmpty();
        if (absoluteUrl != null) {
          filePath = absoluteUrl.toString();
        }
        componentSelector.selectComponent(filePath, anchor, fileRef);
      }
  }
  
  /**
   * MouseReleasedAction
   * @param e            the mouse action triggered by a mouse event.
   */
  private void mouseReleased(ViewMouseEvent e) {
    
  }
  
  /**
   * Go to root schema. If it was not opened opens it and displays the root schema.
   * 
   * @param elemView View to get information from.
   * @return true if the root schema was shown.
   */
  private boolean goToRootSchema(JsonSchemaNodeView elemView) {
    return goToRootSchema(elemView.getNode());
  }
  
  /**
   * Go to root schema. Does nothing by default.
   *  
   * @param object Object to get the information from.
   * @return true if the root schema was shown.
   */
  public boolean goToRootSchema(SchemaNode object) {
    return false;
  }
  
  /**
   * MouseClickedAction
   * @param e            the mouse action triggered by a mouse event.
   */
  private void mouseClicked(ViewMouseEvent e) {
    // The flag is cleared so only the single click following the handled press is skipped.
    if(skipClickEvent) {
      skipClickEvent = false;
      e.consume();
      return;
    }
    boolean dblClick =
        e.getClickCount() >= 2 &&
        !e.isPopupTrigger() &&
        !e.isCommandPressed() &&
        !e.isShiftPressed();

    // Double clicks on expand icons toggle folding instead of starting an edit.
    if (dblClick && !isExpandArea(e.getX(), e.getY())) {
      startEditing(e);
    }
  }

  /**
   * Start editing, on mouse clicked event.
   * We request the edit property and set the editor bounds.
   * 
   * @param e the click event.
   */
  private void startEditing(ViewMouseEvent e) {
    if (readOnly) {
      // Double click on component in read only mode. 
      // Do not start editing.
      
     return; 
    }
    if (editorHandler == null || editorHandler.isEditing()) {
      // Another edit process is in progress.
      
      return;
    }
    JsonSchemaNodeView elemView = 
        (JsonSchemaNodeView)viewToView(
            e.getX(), e.getY());
    if(elemView != null) {
      if (isAnnotationArea(e.getX(), e.getY())) {
        editAnnotation(elemView);
        e.consume();
      } else {
        startEditProperty(e, elemView);
      }
    }
  }

  /**
   * Start edit property.
   * 
   * @param e The event.
   * @param elemView The view.
   */
  private void startEditProperty(ViewMouseEvent e,
      JsonSchemaNodeView elemView) {
    EditTarget editTarget = getPropertyToEdit(elemView, e);
    // A property is edited only if it is editable. Dialog edit is used when the bounds cannot host
    // an in-place editor.
    if (editTarget.property != null && editTarget.property.isEditable()){
      // Clicked on the name or one of the value icons
      if (editorHandler != null && !editorHandler.isEditing()) {
        logger.debug("Start edit property: {}", editTarget.property);
        if (editTarget.property instanceof ManagedProperty) {
          ((ManagedProperty)editTarget.property).setPropertiesManager(getJsonPropertiesManager());
        }
        // If we start the edit from mouse we don't need to display the inplace editor on top of the renderer.
        if (!editTarget.boundsEditable) {
          editorHandler.startDialogEdit((JSONAdditionalProperty)editTarget.property);
        } else {
          editTarget.bounds =  new Rectangle (
              (int)(editTarget.bounds.x * scaleFactor),
              (int)(editTarget.bounds.y * scaleFactor),
              (int)(editTarget.bounds.width * scaleFactor),
              (int)(editTarget.bounds.height * scaleFactor));
          editorHandler.startInplaceEdit(
              elemView, editTarget.property, editTarget.bounds, editTarget.placeBelow, editTarget.outsideRenderer);
          e.consume();
        }
      }
    }
  }
  
  /**
   * Edit the annotation area
   * @param v the view under the cursor selected to edit the annotations
   */
  private void editAnnotation(SchemaView<SchemaNode> v) {
    if (schemaAnnotationsEditor != null) {
      schemaAnnotationsEditor.editAnnotations(v.getNode(), jsonSchemaUndoManager, (JSONSchemaTreeModel)treeModel);
    }
  }

  /** 
   * Dispatches the mouse event by its state.
   */
  @Override
  public void mouseEvent(ViewMouseEvent e) {
    // Scrolling to the header is suppressed while mouse events are handled, and the finally block
    // always restores it.
    scrollToHeader = false;
    try {
      // The event state decides the handler. Events that were not consumed are passed on to the
      // superclass.
      if(e.getState() == 4) {
        mouseMoved(e);
      } else if(e.getState() == 1) {
        mousePressed(e);
      } else if(e.getState() == 3) {
        mouseClicked(e);
      } else if(e.getState() == 2) {
        mouseReleased(e);
      }
      if (!e.isConsumed()){
        super.mouseEvent(e);
      }
    } finally {
      scrollToHeader = true;
    }
  }
  
  /**
   * Checks if the click location is over an expand/collapse icon.
   * 
   * @param x X coordinate.
   * @param y Y coordinate.
   * 
   * @return <code>true</code> if the click location is over an expand icon.
   */
  @Override
  public boolean isExpandArea(int x, int y){
    boolean expandArea = super.isExpandArea(x, y);
    // The 'go to schema' icon is not an expand area
    return expandArea && !isInGoToShemaArea((JsonSchemaNodeView)viewToView(x, y), x, y);
  }

  /**
   * Get information about the property to be edited.
   *  
   * @param elemView View to edit information from.
   * @param e Current event
   *  
   * @return Never <code>null</code>. Holds no property if the click wasn't over any of the properties.
   */
  private EditTarget getPropertyToEdit(JsonSchemaNodeView elemView, ViewMouseEvent e) {
    EditTarget editTarget = new EditTarget();
    // Event coordinates are in scaled screen space. The view geometry is unscaled, so the
    // coordinates are divided here and the editor bounds are multiplied back before editing
    // starts.
    int xPoint = (int) (e.getX() / scaleFactor);
    int yPoint = (int) (e.getY() / scaleFactor);
    Rectangle drawingRect = elemView.getRendererBounds();
    if (drawingRect != null && drawingRect.contains(xPoint, yPoint)) {
      // The drawing area
      ViewRendererLayout viewRenderer = elemView.getRendererLayout();
      boolean internalPropsArea = false;
      if (viewRenderer != null) {
        int startX = viewRenderer.getStartX();
        int startY = viewRenderer.getStartY();
        List<ViewProperty> internalOrAdditionalProps =  viewRenderer.getProperties();
        ValueSize valSize = viewRenderer.getValueSize();
        // Check for the values
        Rectangle internalPropsAreaRect = new Rectangle(startX, startY,
            valSize.nameWidth + valSize.iconsWidth, valSize.lineHeight * internalOrAdditionalProps.size());
        
        internalPropsArea = internalPropsAreaRect.contains(xPoint, yPoint);
        if(internalPropsArea) {
          Rectangle valIconsRect = new Rectangle(startX + valSize.nameWidth, startY, valSize.iconsWidth, valSize.lineHeight * internalOrAdditionalProps.size());
          if (valIconsRect.contains(xPoint, yPoint)) {
            
            // The loop advances one line per property until the running line bottom passes the
            // click y. It stops with the property on the clicked line, and startY is left at the
            // bottom of that line, which computeEditorBounds relies on.
            for (Iterator<ViewProperty> it = internalOrAdditionalProps.iterator(); it.hasNext() && startY <= yPoint; ) {
              // Add the line height
              startY += valSize.lineHeight;
              editTarget.property = it.next();
              
            }
            editTarget.bounds = computeEditorBounds(viewRenderer, startX, startY, valSize);
          }
        }
      }

      // A click inside the renderer but outside the property rows edits the node text. A click on
      // the name column of a row leaves the property null but the bounds editable.
      if (editTarget.property == null && !internalPropsArea) {
        // Not over any icon, edit the text
        editTarget = getTextPropertyToEdit(elemView);
      } else {
        editTarget.boundsEditable = true;
      }
      // The editor is placed outside the renderer unless the click fell inside the property rows
      // area.
      editTarget.outsideRenderer = !internalPropsArea;
    } else if (logger.isDebugEnabled()) {
      logger.debug("Not in renderer area");
    }
    
    return editTarget;
  }

  protected Rectangle computeEditorBounds(ViewRendererLayout viewRenderer, int startX, int startY, 
      ValueSize valSize) {
    // startY is the bottom of the chosen line, so subtracting lineHeight gives its top. The editor
    // sits in the icons column, inset by the renderer padding on each side, plus 1 pixel of width.
    return new Rectangle(startX + viewRenderer.getValueSize().nameWidth + viewRenderer.horizontalPadding, startY - valSize.lineHeight + viewRenderer.verticalPadding, 
        viewRenderer.getValueSize().iconsWidth - 2 * viewRenderer.horizontalPadding + 1, viewRenderer.getValueSize().lineHeight - 2 * viewRenderer.verticalPadding);
  }
  
  /**
   * Get the text property to edit if is possible.
   * 
   * @param elemView View to get properties from.
   * @return The property to get.
   */
  private EditTarget getTextPropertyToEdit(JsonSchemaNodeView elemView) {
    EditTarget editTarget = new EditTarget();
    editTarget.property = 
        new JSONTextProperty(elemView.getNode(), "", elemView.getNode().getText(), jsonPropertiesManager);
    
    if (editTarget.property.isEditable()) {
      editTarget.boundsEditable = true;
      editTarget.bounds = elemView.getTextBounds();
      // When there are no text bounds, a zero-height editor is placed 2 pixels below the renderer
      // bounds.
      if (editTarget.bounds == null) {
        editTarget.placeBelow = true;
        // Place the editor under the name
        Rectangle nameBounds = elemView.getRendererBounds();
        if (nameBounds != null) {
          editTarget.bounds = new Rectangle(
              nameBounds.x, nameBounds.y + nameBounds.height + 2, nameBounds.width, 0);
        }
      }
      // Add 2 pixels width.
      if (editTarget.bounds != null) {
        editTarget.bounds.width += 2;
      }
    } 
    return editTarget;
  }

  /**
   * Get the additional property to be edited.
   * 
   * @param elemView View to get properties from.
   * @param name The name of the property.
   * @return The property to edit. Never <code>null</code>.
   */
  private EditTarget getAdditionalPropertyToEdit(JsonSchemaNodeView elemView, String name) {
    EditTarget editTarget = new EditTarget();
    editTarget.property =
        new JSONAdditionalProperty(name, "", elemView.getNode(), jsonPropertiesManager, schemaManagerProvider);
    if (editTarget.property.isEditable()) {
      // Place the editor proportional with the renderer text 
      ViewRendererLayout viewRenderer = elemView.getRendererLayout();
      
      if (viewRenderer != null) {
        int startX = viewRenderer.getStartX();
        int startY = viewRenderer.getStartY();
        List<ViewProperty> internalOrAdditionalProps =  viewRenderer.getProperties();
        ValueSize valSize = viewRenderer.getValueSize();
        // startY ends at the bottom of the named property's line. If the name is not found, it
        // ends below the last line.
        for (Iterator<ViewProperty> it = internalOrAdditionalProps.iterator(); it.hasNext();) {
          startY += valSize.lineHeight;
          ViewProperty property = it.next();
          if (property.getName().equals(name)) {
            break;
          }
        }
        editTarget.bounds = computeEditorBounds(viewRenderer, startX, startY, valSize);
      }
      
      editTarget.placeBelow = true;
      editTarget.outsideRenderer = false;

      // Add 2 pixels width.
      if (editTarget.bounds != null) {
        editTarget.bounds.width += 2;
      }
    }   
    return editTarget;
  }
  
  /**
   * Sets the schema component selector.
   * 
   * @param componentSelector The component selector.
   */  
  public void setComponentSelector(SchemaComponentSelector componentSelector) {
    this.componentSelector = componentSelector;
  }
  
  /**
   * Stop editing without saving the data.
   */
  public void stopEditing() {
    stopEditing(false);
  }
  
  /**
   * Stop editing
   */
  public void stopEditing(boolean saveData) {
    if (editorHandler != null && editorHandler.isEditing()) {
      editorHandler.stopEditing(saveData);
    }
  }

  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#keyEvent(ro.dalvetec.exml.view.ViewKeyEvent)
   */
  @Override
  public void keyEvent(ViewKeyEvent e) {
    // Keys 6 and 8 with no modifiers start editing the selected view.
    if (e.modifiers == 0 && 
        (e.keyCode == 6 || 
         e.keyCode == 8)) {
      // Edit the selected component - none modifier was pressed
      editSelectedView();
    }else {
      // Let the parent handle it not consumed 
      boolean consumed = false;
      if(e.modifiers == 0 && e.keyCode == 3) {
        // Back navigation
        if(selectionModel.getSelectedViews().size() == 1) {
          JsonSchemaNodeView cView = (JsonSchemaNodeView) getSelectedView();
          // Key 3 is consumed only when a single, detached, non-root-schema view is selected. In
          // that case it navigates to the root schema.
          if(cView.getParentView() == null && !(cView.getNode() instanceof SchemaRootNode)) {
            consumed = true;
            goToRootSchema(cView);
          }
        }
      }
      if(!consumed) {
        super.keyEvent(e);
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#setScaleFactor(double)
   */
  @Override
  public void setScaleFactor(double scaleFactor) {
    if (editorHandler != null) {
      // The editor component is scaled first so it matches the new scale of the diagram.
      editorHandler.getEditorComponent().setScaleFactor(scaleFactor);
    }
    super.setScaleFactor(scaleFactor);
  }
  
  /**
   * Set the schema annotations editor.
   * @param schemaAnnotationsEditor the annotations editor
   */
  public void setAnnotationsEditor(SchemaAnnotationsEditor schemaAnnotationsEditor) {
    this.schemaAnnotationsEditor = schemaAnnotationsEditor;
  }
  
  /**
   * Start editing the selected view later.
   */
  public void startEditSelectedView() {
    ApplicationContext.getInstance().invokeLater(new Runnable() {
      @Override
      public void run() {
        editSelectedView();
      }
    });
  }
  
  /**
   * Start editing the given property of the selected view later.
   * 
   * @param propName The property name.
   */
  public void startEditViewProperty(final String propName) {
    ApplicationContext.getInstance().invokeLater(new Runnable() {
      @Override
      public void run() {
        editViewProperty(propName);
      }
    });
  }
  
  /**
   * Start edit the specified property.
   * 
   * @param propertyName The property name.
   */
  private void editViewProperty(String propertyName) {
    if (readOnly) {
      // Can't edit an attribute in read-only mode.
      return;
    }
    
    JsonSchemaNodeView elemView = 
        (JsonSchemaNodeView)getSelectedView();
    if(elemView != null) {
      EditTarget editTarget = getAdditionalPropertyToEdit(elemView, propertyName);
      // Editing starts only when bounds exist. getAdditionalPropertyToEdit leaves them null when
      // there is no renderer layout.
      if (editTarget.property != null && editTarget.property.isEditable() && editTarget.bounds != null) {
        scrollViewToVisible(elemView, true);
        logger.debug("Start edit property {}", editTarget.property);
        editTarget.bounds =  new Rectangle (
            (int)(editTarget.bounds.x * scaleFactor),
            (int)(editTarget.bounds.y * scaleFactor),
            (int)(editTarget.bounds.width * scaleFactor),
            (int)(editTarget.bounds.height * scaleFactor));
        editorHandler.startInplaceEdit(
            elemView, editTarget.property, editTarget.bounds, editTarget.placeBelow, editTarget.outsideRenderer);
      }
    }
  }

  /**
   * Start edit the name of the selected view.
   */
  private void editSelectedView() {
    if (readOnly) {
      // Can't edit an attribute in read-only mode.
      return;
    }
    
    JsonSchemaNodeView elemView = 
        (JsonSchemaNodeView)getSelectedView();
    if(elemView != null) {
      EditTarget editTarget = getTextPropertyToEdit(elemView);
      if (editTarget.property != null && editTarget.property.isEditable()) {
        if (!editTarget.boundsEditable) {
          editorHandler.startDialogEdit((JSONAdditionalProperty)editTarget.property);
        } else {
          // Start editor with given bounds 
          if (editTarget.bounds != null) {
            scrollViewToVisible(elemView, true);
            if (logger.isDebugEnabled()) {
              logger.debug("Start edit property " + editTarget.property);
            }
            editTarget.bounds =  new Rectangle (
                (int)(editTarget.bounds.x * scaleFactor),
                (int)(editTarget.bounds.y * scaleFactor),
                (int)(editTarget.bounds.width * scaleFactor),
                (int)(editTarget.bounds.height * scaleFactor));
            editorHandler.startInplaceEdit(
                elemView, editTarget.property, editTarget.bounds, editTarget.placeBelow, editTarget.outsideRenderer);
          }
        }
      }
    }
  }
  
  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#setFont(ro.dalvetec.exml.view.graphics.Font)
   */
  @Override
  public void setFont(Font newF) {
    stopEditing();
    super.setFont(newF);
  }

  /**
   * Find and return the identifier of the first selected component.
   * 
   * @return the identifier of the first selected component.
   */
  public ComponentIdentifier getSelectedComponentIdentifier() {
    ComponentIdentifier id = null;
    
    List<List<SchemaNode>> paths = getSelectedPaths();
    if (paths != null && paths.size() == 1) {
      // JSON diagram doesn't have persistent ID identifiers
    } 
    return id;
  }

  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#getRootViewPadding()
   */
  @Override
  public int getRootViewPadding() {
    if (rootPaddingDisabled) {
      return 0;
    }
    // The effective padding is never smaller than DEFAULT_PADDING. It is zero only when padding is
    // disabled for printing or tests.
    return Math.max(rootPadding, DEFAULT_PADDING);
  }

  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#getSize()
   */
  @Override
  public Rectangle getSize() {
    Rectangle size = super.getSize();
    // The extra height covers the top and bottom padding, 2 * padding in total. paint subtracts
    // the same amount, so the two must stay in step.
    return new Rectangle(size.x, size.y, size.width, size.height + 2 * getRootViewPadding());
  }

  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#setHostComponent(ro.dalvetec.exml.view.HostComponentBase)
   */
  @Override
  public void setHostComponent(HostComponentBase hostComponent) {
    super.setHostComponent(hostComponent);
    this.hostComponent.addViewportResizeListener(newSize -> {
      if (getRootView() != null) {
        // Height of the last dimension for which the root padding was computed.
        int padding = 0;
        if (lastDimension != null) {
          padding = lastDimension.height;
        }
        int newValue = newSize.height;
        // Root padding is recomputed only when the viewport height differs by more than 10% of the
        // new height from the last height used. For example, going from 600 to 650 changes by 50,
        // which is under 65, so nothing happens. The new padding is half the viewport height, for
        // example 325 for a 650 high viewport.
        if (Math.abs(newValue - padding) > 10 * newValue / 100) {
          int newRootPadding = JSONSchemaViewport.this.hostComponent.getViewportBounds().getHeight() * 5 / 10;
          if (newRootPadding != rootPadding && !rootPaddingDisabled) {
            try {
              int oldRootPadding = getRootViewPadding();
              // Read before rootPadding changes. It is true only on the first padding assignment
              // while the root view is selected, and then the root view is scrolled toward its
              // centre instead of shifting by deltaY.
              boolean afterRootDisabled = rootPadding == 0 && getSelectedView() == getRootView();
              // Have a root padding
              rootPadding = newRootPadding;
              // This is the change in effective padding, and getRootViewPadding never drops below
              // DEFAULT_PADDING. Going from padding 0 (effective 200) to 325 gives a deltaY of
              // 125, which keeps the visible content still.
              int deltaY = getRootViewPadding() - oldRootPadding;

              // Do not execute repaint now, avoid blinking
              JSONSchemaViewport.this.hostComponent.setRepaintEnabled(false);
              recomputeLayout();
              
              // Recorded only after a padding change is applied, so smaller resizes are always
              // measured against the last height that triggered a recompute.
              lastDimension = newSize;
              setRootViewLocation(afterRootDisabled, false, deltaY);
            } finally {
              JSONSchemaViewport.this.hostComponent.setRepaintEnabled(true);
            }
          }
        }
      }
    });
  }

  /**
   * Scroll the viewport to make visible the header rectangle of the target view
   * and the area around it.    
   * 
   * @param target The target view.
   */
  public void scrollToNewAddedView(SchemaView<SchemaNode> target) {
    Rectangle addTargetHeaderRect = viewHeaderToRectangle(target);
    // Create a new rectangle around.
    Rectangle rectToScroll = new Rectangle(
        addTargetHeaderRect.x  - SCROLL_PADDING, 
        addTargetHeaderRect.y - SCROLL_PADDING, 
        addTargetHeaderRect.width + SCROLL_PADDING * 2,
        addTargetHeaderRect.height + SCROLL_PADDING * 2);
    
    hostComponent.scrollRectToVisible(rectToScroll);
  }

  /**
   * Disable the root padding (for automatic tests).
   */
  public void disableRootPaddingFromTests() {
    rootPaddingDisabled = true;
  }
  
  /**
   * Update printing mode.
   * 
   * @param enabled <code>true</code> to disable padding.
   */
  public void setPrintingMode(boolean enabled) {
    rootPaddingDisabled = enabled;
    if (record != null) {
      record.setPrintingMode(rootPaddingDisabled);
    }
    hostComponent.setPrintingMode(rootPaddingDisabled);
  }
  
  /**
   * Recompute the layout after the additional properties shown in the diagram changed.
   */
  public void additionalPropertiesInSchemaDiagramChanged() {
    recomputeLayout();
  }
  
  /**
   * @return <code>true</code> if a property edit is in progress.
   */
  public boolean isEditInProgress() {
    // This assumes an editor handler has been set and fails if it is null.
    return editorHandler.isEditing();
  }

  /**
   * @return If a property is in edit mode, return the edited property.
   */
  public ViewProperty getEditedProperty() {
    if(isEditInProgress()) {
      return editorHandler.getEditedProperty();
    }
    return null;
  }
  
  /**
   * @return The editor handler.
   */
  public PropertyEditorHandler getEditorHandler() {
    return editorHandler;
  }
  
  /**
   * Set the editor handler.
   * 
   * @param editorHandler The editor handler.
   */
  public void setEditorHandler(PropertyEditorHandler editorHandler) {
    this.editorHandler = editorHandler;
  }

  /**
   * @return The JSON properties manager.
   */
  public JSONPropertiesManager getJsonPropertiesManager() {
    return jsonPropertiesManager;
  }
  
  /**
   * @see ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport#isRootNode(java.lang.Object)
   */
  @Override
  public boolean isRootNode(Object n) {
    return (n instanceof SchemaRootNode);
  }

  /**
   * Set the schema manager provider.
   * 
   * @param schemaManagerProvider The schema manager provider.
   */
  public void setSchemaManagerProvider(SchemaManagerProvider schemaManagerProvider) {
    this.schemaManagerProvider = schemaManagerProvider;
  }
  
  /**
   * @return The version of the schema shown in the diagram.
   */
  @Override
  public JSONSchemaVersion getSchemaVersion() {
    // The default version the draft 7
    String schemaVersion = "http://json-schema.org/draft-07/schema";
    if(getRootView() != null) {
      // optString returns "" when $schema is missing, which replaces the draft-07 default set
      // above.
      String schemaAttr = 
          getRootView().getNode().getJSONObject()
        .optString("$schema");
      schemaVersion = schemaAttr;
    }
    
    return JSONSchemaVersionDetector.detect(schemaVersion);
  }

  /**
   * Computed bounds for editor. It is for the properties 
   * that are displayed inside the renderer.   
   *
   */
    private static class EditTarget {
      /**
       * This stays null when the click was over no property.
       */
      private ViewProperty property;
      private  Rectangle bounds;
      private boolean placeBelow = false;
      private boolean outsideRenderer = true;
      private boolean boundsEditable = true;
  }

  /**
   * This holds expansion and selection as node paths rather than index paths, so they can still be
   * resolved after child views are rebuilt.
   */
  static public class ComponentPathModelState {
    public final List<List<SchemaNode>> expandedPaths;
    private final List<List<SchemaNode>> selectedPaths;
    private final List<SchemaNode> currentSelectedPath;
    private final Rectangle viewportBounds;

    public ComponentPathModelState(List<List<SchemaNode>> expandedPaths, List<List<SchemaNode>> selectedPaths,
            List<SchemaNode> currentSelectedPath, Rectangle viewportBounds) {
      super();
      this.expandedPaths = expandedPaths;
      this.selectedPaths = selectedPaths;
      this.currentSelectedPath = currentSelectedPath;
      this.viewportBounds = viewportBounds;
    } 
  }
}
