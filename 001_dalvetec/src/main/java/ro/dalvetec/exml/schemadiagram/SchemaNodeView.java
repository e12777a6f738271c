package ro.dalvetec.exml.schemadiagram;

import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;

import org.w3c.dom.Node;
import ro.dalvetec.exml.schemadiagram.abstracts.NodeViewContext;

/**
 * The schema node view.
 */
public class SchemaNodeView extends SchemaViewBase {
  /** The root node. */
  private Node rootNode;
  /** The object. */
  private Object object;
  /** The view context. */
  private NodeViewContext<Node> viewContext;
  /** The node. */
  private boolean node;
  /** The child view count. */
  private int childViewCount;
  /** The parent view. */
  private SchemaNodeView parentView;
  /** The reference view. */
  private boolean referenceView;
  /** The current. */
  private boolean current;
  /** The context. */
  private Object context;
  /** The expanded. */
  private boolean expanded;

  /**
   * Constructor.
   * @param rootNode The root node.
   * @param object The object.
   * @param viewContext The view context.
   */
  public SchemaNodeView(Node rootNode, Object object, NodeViewContext<Node> viewContext) {
    this.rootNode = rootNode;
    this.object = object;
    this.viewContext = viewContext;
  }

  /**
   * Get node.
   * @return The node.
   */
  public boolean getNode() {
    return node;
  }

  /**
   * Reset.
   */
  public void reset() {
    // W6 TODO
  }

  /**
   * Update layout.
   * @param flag The flag.
   */
  public void updateLayout(boolean flag) {
    // W6 TODO
  }

  /**
   * Get child view count.
   * @return The child view count.
   */
  public int getChildViewCount() {
    return childViewCount;
  }

  /**
   * Get parent view.
   * @return The parent view.
   */
  public SchemaNodeView getParentView() {
    return parentView;
  }

  /**
   * Is reference view.
   * @return The reference view.
   */
  public boolean isReferenceView() {
    return referenceView;
  }

  /**
   * Get child view.
   * @param i The i.
   * @return The child view.
   */
  public SchemaNodeView getChildView(int i) {
    // W6 TODO
    return null;
  }

  /**
   * Set current.
   * @param flag The flag.
   */
  public void setCurrent(boolean flag) {
    this.current = flag;
  }

  /**
   * Get context.
   * @return The context.
   */
  public Object getContext() { /*W6?*/
    return context;
  }

  /**
   * Set expanded.
   * @param flag The flag.
   */
  public void setExpanded(boolean flag) {
    this.expanded = flag;
  }

  /**
   * Expand recursively.
   * @param currentView The current view.
   */
  public void expandRecursively(SchemaNodeView currentView) {
    // W6 TODO
  }
}
