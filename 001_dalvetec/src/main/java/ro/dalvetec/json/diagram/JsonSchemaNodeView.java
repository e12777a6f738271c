package ro.dalvetec.json.diagram;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.exml.schemadiagram.abstracts.NodeDecoration;
import ro.dalvetec.exml.schemadiagram.abstracts.NodeRenderer;
import ro.dalvetec.exml.schemadiagram.abstracts.NodeViewContext;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.TooltipContent;
import ro.dalvetec.exml.schemadiagram.abstracts.ViewMessage;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.model.SchemaNodeSupport;
import ro.dalvetec.json.diagram.model.SchemaPropertyApi;
import ro.dalvetec.json.diagram.node.ArrayNode;
import ro.dalvetec.json.diagram.node.BooleanSchemaNode;
import ro.dalvetec.json.diagram.node.SchemaKeywordNode;
import ro.dalvetec.json.diagram.node.SchemaRootNode;

/**
 * Schema node view for JSON files.
 */
public class JsonSchemaNodeView extends SchemaViewBase<SchemaNode> {

  /**
   * The maximum length of the node label in the diagram.
   */
  private static final int MAX_LABEL_LENGTH = 120;

  /** <code>true</code> if this view contains an JSON schema entity which contains other entities */
  private final boolean composite;
  /** <code>true</code> if the corresponding JSON schema entity is an optional property. */
  private final boolean optional;
  /** <code>true</code> if this node should be always expanded. */
  private boolean expanded = false;
  
  
  /**
   * Node bounds. Auxiliary decoration included for properties.
   */
  private Rectangle nodeBounds;
  /**
   * Optional auxiliary node decoration information (optional/multiple).
   */
  private NodeDecoration nodeDecoration;
  /** 
   * Bounds occupied by this view.
   */
  private Rectangle viewBounds;
  /** 
   * Children bounds occupied by this view.
   */
  private Rectangle childrenBounds;
  /**
   * The editor context.
   */
  private final ComponentRegistry editorContext;
  
  /**
   * Create the node view.
   * 
   * @param rootNode Logical node.
   * @param parentView Parent view.
   * @param viewContext View context.
   * @param editorContext The editor context.
   */
  public JsonSchemaNodeView(SchemaNode rootNode, JsonSchemaNodeView parentView, NodeViewContext<SchemaNode> viewContext, 
      ComponentRegistry editorContext) { 
    super(rootNode, parentView, viewContext);
    this.editorContext = editorContext;
    
    // Only the root node is composite.
    this.composite = rootNode instanceof SchemaRootNode;
    // Only the root view starts expanded, and isExpandedByDefault reports this value, so every
    // other view starts collapsed.
    this.expanded = this.composite;
    
    // Fixed at construction: a node is optional unless its key is listed in "required". Later
    // edits to that list show only when the view is recreated.
    optional = !isRequiredProperty(rootNode, parentView);
  }

  /**
   * @param rootNode Logical node.
   * @param parentView Parent view.
   * @return <code>true</code> if the "required" list of the schema above the parent view contains the node's key.
   */
  private boolean isRequiredProperty(SchemaNode rootNode, JsonSchemaNodeView parentView) {
    boolean found = false;
    
    // The "required" list is read from the grandparent view's node, not the parent's. Non-property
    // nodes, and nodes without a grandparent view, are never required.
    if (rootNode instanceof SchemaPropertyApi && parentView != null && parentView.getParentView() != null) {
      SchemaNode parentNode = parentView.getParentView().getNode();
      JSONArray required = parentNode.getSchemaObject().optJSONArray("required");
      if (required != null) {
        for (Iterator iterator = required.iterator(); iterator.hasNext();) {
          Object object = iterator.next();
          
          // The scan stops at the first equal entry, so duplicate entries in the array change
          // nothing.
          if (object.equals(rootNode.getKey())) {
            found = true;
            break;
          }
          
        }
      }
    }
    
    return found;
  }

  /**
   * Creates a child view for the given node if it is a child of this view's node.
   */
  @Override
  protected boolean addChildView(SchemaNode rootNode) {
    boolean added = false;
    // Add/remove children 
    if (context.getTreeModel().getIndexOfChild(node, rootNode) != -1) {
      final boolean INITIAL = true;
      if (childViews == null) {
        childViews = new ArrayList<>(1);
      }
      // Notifications are switched off while the child view is built and switched back on after
      // it. The child is marked initial only when notifications were on.
      boolean suspend = false;
        if (context.isNotifying()) {
          suspend = true;
          context.setNotifying(false);
        }
        JsonSchemaNodeView child = new JsonSchemaNodeView(rootNode, this, context, editorContext);
        if (suspend) {
          context.setNotifying(true);
          child.setInitial(INITIAL);
        }
        added = true;
    }
    return added;
  }
  
  /**
   * @return The name of the logical node.
   */
  @Override
  public String getViewName() {
    return node.getName();
  }

  /**
   * @return Always <code>false</code>.
   */
  @Override
  protected boolean isLocked() {
    return false;
  }

  /**
   * Collapses the child views.
   */ 
  @Override
  protected void collapseChildViews() {
    // Only SchemaNodeSupport nodes collapse their child views; other nodes leave them unchanged.
    if (getNode() instanceof SchemaNodeSupport) {
      int childCount = getChildViewCount();
      for (int i = 0; i < childCount; i++) {
        JsonSchemaNodeView schemaNodeView = (JsonSchemaNodeView)getChildView(i);
        schemaNodeView.collapse(true);
      }
    }
  }

  /**
   * @return <code>true</code> if the view is not composite.
   */
  @Override
  protected boolean isLeaf() {
    return !composite;
  }
  
  /**
   * @return <code>true</code> if the view is composite.
   */
  @Override
  public boolean isComposite() { 
   return composite;
  }

  /**
   * @param truncate <code>true</code> to shorten too long labels.
   * @return The label of the node, or <code>null</code>.
   */
  @Override
  public String getLabel(boolean truncate) {
    // Array, keyword and boolean schema nodes, and nodes keyed "items" or "prefixItems", have no
    // label, so callers must accept null.
    SchemaNode node = getNode();
    if (node instanceof ArrayNode || 
        node instanceof SchemaKeywordNode || 
        node.getKey().equals("items") ||
        node.getKey().equals("prefixItems") ||
        node instanceof BooleanSchemaNode) {
      return null;
    }
    
    StringBuilder text = NodeTextBuilder.buildLabel(getNode());
    // Too long labels.
    if (text != null && truncate && text.length() > MAX_LABEL_LENGTH) {
      // First cut to MAX_LABEL_LENGTH.
      text.delete(MAX_LABEL_LENGTH, text.length());
      // Get what was the last word. 
      int lastSpace = text.lastIndexOf(" ");
      // Example: a 150 character label is cut to 120; if the last space is at 110 the result is
      // 110 characters plus "...". With no space after index 0 the result is 123 characters.
      if (lastSpace > 0) {
        // Trim after last word worth mentioning.
        text.delete(lastSpace, text.length());
      }
      // Append ellipses to inform the user that she should check the tooltip.
      text.append("...");
    }
    return text != null ? text.toString() : null;
  }

  /**
   * @return <code>true</code> if the corresponding JSON schema entity is an optional property.
   */
  @Override
  public boolean isOptional() {
    return optional;
  }

  /**
   * @return Always <code>false</code>.
   */
  @Override
  protected boolean isStartingPoint() {
    return false;
  }
  
  /**
   * The tooltip documentation.
   */
  @Override
  public TooltipContent getTooltip() {
    return NodeTextBuilder.buildTooltip(getNode(), this.editorContext);
  }

  /**
   * @param truncate <code>true</code> to shorten a too long annotation.
   * @return The annotation of the node: the description of its schema, or <code>null</code>.
   */
  public String getAnnotationText(boolean truncate) {
    String text = context.getDescriptionProvider().getDescription(getNode());
    if (text != null && truncate && text.length() > MAX_LABEL_LENGTH) {
      text = text.substring(0, MAX_LABEL_LENGTH) + "...";
    }
    return text;
  }

  /**
   * @return The problems reported for the node, or <code>null</code>. The type is the severity
   * plus one, so that 0 stands for no message.
   */
  public ViewMessage getViewMessage() {
    ViewMessage message = null;
    ComponentValidationResult result =
        editorContext != null ? editorContext.getValidationResult(getNode()) : null;
    if (result != null && result.hasMessage()) {
      final int type = result.getSeverity() + 1;
      final String text = result.getMessage();
      message = new ViewMessage() {
        @Override
        public int getType() {
          return type;
        }

        @Override
        public String getMessage() {
          return text;
        }
      };
    }
    return message;
  }

  /**
   * Stores the bounds computed by the renderer.
   */
  @Override
  protected void updateBounds(NodeRenderer<SchemaNode> nodeRenderer, Graphics g, Rectangle currentRect) {
    // The getters below return null until the first call here.
    super.updateBounds(nodeRenderer, g, currentRect);
    
    // Node bounds for auxiliary decoration for child nodes
    // The bounds for this node view: children should fit inside bounds
    nodeBounds = nodeRenderer.getNodeBounds(node);
    nodeDecoration = nodeRenderer.getNodeDecoration(node);
    // The rectangle is kept by reference, not copied.
    viewBounds = currentRect;
    
    // The bounds for the child views
    childrenBounds = nodeRenderer.getChildrenBounds(node); 
  }

  /**
   * @return Node bounds without auxiliary decorations.
   */
  public Rectangle getNodeBounds() {
    return nodeBounds;
  }
  
  @Override
  protected boolean isEditable() {
    // Editing needs no editor already open on this view, a node that is not a DiagramDataSource,
    // and editing enabled in the context.
    return activeEditor == null && !(node instanceof DiagramDataSource) && context.isEditingEnabled();
  }

  /**
   * Node decoration.
   */
  public NodeDecoration getNodeDecoration() {
    return nodeDecoration;
  }

  /**
   * Bounds occupied by this view.
   */
  public Rectangle getViewBounds() {
    return viewBounds;
  }
  
  /**
   * Children bounds.
   */
  public Rectangle getChildrenBounds() {
    return childrenBounds;
  }

  /**
   * @param newExpandedState <code>true</code> to expand the view, <code>false</code> to collapse it.
   */
  public void setExpandedState(boolean newExpandedState) {
    // The flag is stored before collapse or expand is called.
    this.expandedState = newExpandedState;
    if (!newExpandedState) {
      collapse(true);
    } else {
      expand();
    }
  }

  /**
   * Do not collect children for the root node.
   */
  @Override
  protected boolean canCollectChildren() {
    // The root view, which has no parent view, never collects children.
    return getParentView() != null;
  }
  
  /**
   * @return <code>true</code> if this node should be always expanded.
   */
  @Override
  public boolean isExpandedByDefault() {
    return expanded;
  }
}
