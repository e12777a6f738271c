package ro.dalvetec.exml.schemadiagram;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.exml.schemadiagram.abstracts.NodeViewContext;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;

/**
 * The view of a node of an XML schema in the schema diagram.
 */
public class SchemaNodeView extends SchemaViewBase<Node> {
  /** <code>true</code> if the view is the one the viewport starts from. */
  private boolean current;

  /**
   * Constructor.
   * @param node The schema node.
   * @param parentView The parent view, <code>null</code> for the root.
   * @param viewContext The context shared by the views of the diagram.
   */
  public SchemaNodeView(Node node, SchemaNodeView parentView, NodeViewContext<Node> viewContext) {
    super(node, parentView, viewContext);
  }

  /**
   * Creates the view of a child node.
   */
  @Override
  protected boolean addChildView(Node childNode) {
    boolean added = false;
    if (context.getTreeModel().getIndexOfChild(node, childNode) != -1) {
      new SchemaNodeView(childNode, this, context);
      added = true;
    }
    return added;
  }

  /**
   * @return The name of the node: an element's qualified name, with the value of its "name" or
   *         "ref" attribute when it has one ("xs:element a").
   */
  @Override
  public String getViewName() {
    String name = node.getNodeName();
    if (node instanceof Element) {
      Element element = (Element) node;
      // Through getAttribute, which the DOM adapters over the schema models give too.
      String id = element.getAttribute("name");
      if (id == null || id.isEmpty()) {
        id = element.getAttribute("ref");
      }
      if (id != null && !id.isEmpty()) {
        name += " " + id;
      }
    }
    return name;
  }

  /**
   * @return The parent view, <code>null</code> for the root.
   */
  @Override
  public SchemaNodeView getParentView() {
    return (SchemaNodeView) super.getParentView();
  }

  /**
   * @param i The index.
   * @return The child view at the index.
   */
  @Override
  public SchemaNodeView getChildView(int i) {
    return (SchemaNodeView) super.getChildView(i);
  }

  /**
   * Discards the child views, so that they are built again from the model; an expanded view stays
   * expanded.
   */
  public void reset() {
    boolean wasExpanded = isExpanded();
    resetChildViews();
    if (wasExpanded) {
      expand();
    }
  }

  /**
   * @param flag <code>true</code> to compute the layout of the view again.
   */
  public void updateLayout(boolean flag) {
    setInvalid(flag);
  }

  /**
   * @return <code>true</code> if the node of the view is a reference to another component.
   */
  public boolean isReferenceView() {
    return context.getTreeModel() instanceof SchemaTreeModel
        && ((SchemaTreeModel) context.getTreeModel()).isReference(node);
  }

  /**
   * @param flag <code>true</code> if the view is the one the viewport starts from.
   */
  public void setCurrent(boolean flag) {
    this.current = flag;
  }

  /**
   * Expands a view and all the views below it, except the recursive ones, without asking.
   * @param view The view to expand.
   */
  public void expandRecursively(SchemaNodeView view) {
    // 2: go on until finished, without asking.
    view.expandAll(() -> 2);
  }
}
