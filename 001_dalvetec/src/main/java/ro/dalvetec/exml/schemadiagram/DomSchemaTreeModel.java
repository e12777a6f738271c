package ro.dalvetec.exml.schemadiagram;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The tree of an XML schema document for its diagram: each element holds its child elements. An
 * element with a "ref" attribute refers to another component.
 */
public class DomSchemaTreeModel implements SchemaTreeModel {

  /** The root element of the schema. */
  private final Element root;

  /** Told when nodes are refreshed. */
  private final List<SchemaRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();

  /** The tree model listeners. */
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * @param root The root element of the schema.
   */
  public DomSchemaTreeModel(Element root) {
    this.root = root;
  }

  /**
   * @param node A node.
   * @return Its child elements, in document order.
   */
  private static List<Node> childElements(Object node) {
    List<Node> children = new ArrayList<>();
    // Through the child list, which the DOM adapters over the schema models give too.
    org.w3c.dom.NodeList list = ((Node) node).getChildNodes();
    for (int i = 0; list != null && i < list.getLength(); i++) {
      Node c = list.item(i);
      if (c.getNodeType() == Node.ELEMENT_NODE) {
        children.add(c);
      }
    }
    return children;
  }

  @Override
  public Node getRoot() {
    return root;
  }

  @Override
  public Object getChild(Object parent, int index) {
    List<Node> children = childElements(parent);
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  @Override
  public int getChildCount(Object parent) {
    return childElements(parent).size();
  }

  @Override
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // The diagram does not edit the schema.
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return parent == null || child == null ? -1 : childElements(parent).indexOf(child);
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }

  @Override
  public void addRefreshListener(SchemaRefreshListener listener) {
    refreshListeners.add(listener);
  }

  @Override
  public void removeRefreshListener(SchemaRefreshListener listener) {
    refreshListeners.remove(listener);
  }

  /**
   * @return <code>false</code>: references may be expanded.
   */
  @Override
  public boolean isExpandReferencesDisabled() {
    return false;
  }

  @Override
  public boolean isReference(Node node) {
    return node instanceof Element && ((Element) node).hasAttribute("ref");
  }
}
