package ro.dalvetec.ui.treetable.model.nodes;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;
import ro.dalvetec.ui.treetable.model.items.TreeItem;

/**
 * An item of an element of a document: its attribute values are its type, location, namespace,
 * documentation and the attributes of the element (by local name).
 */
public class ElementTreeItem implements TreeItem, ComponentNode {

  /** The key of the documentation. */
  public static final String DOCUMENTATION = "com.valtevik.component.documentation";

  /** The attribute values. */
  protected final Map<String, Object> properties = new HashMap<>();
  /** The tag of the element. */
  protected final ITokenItem item;

  /**
   * Constructor.
   *
   * @param kind          The type of the component.
   * @param item          The tag of the element.
   * @param attrs         The attributes of the element, may be null.
   * @param fileUrl       The location of the document.
   * @param documentation The documentation, may be null.
   * @param namespace     The namespace, may be null.
   */
  public ElementTreeItem(short kind, ITokenItem item, Attribute[] attrs, String fileUrl,
      String documentation, String namespace) {
    this.item = item;
    properties.put(TreeNodeBase.TYPE, kind);
    properties.put(TreeNodeBase.SYSTEM_ID, fileUrl);
    if (namespace != null) {
      properties.put(TreeNodeBase.NAMESPACE, namespace);
    }
    if (documentation != null) {
      properties.put(DOCUMENTATION, documentation);
    }
    putAttributes(attrs);
  }

  /**
   * @param attrs The attributes, may be null.
   */
  private void putAttributes(Attribute[] attrs) {
    if (attrs != null) {
      for (Attribute a : attrs) {
        if (!a.isNamespaceDeclaration()) {
          properties.put(a.getLocalName(), a.getValue());
        }
      }
    }
  }

  /**
   * Takes the new attributes of the element.
   *
   * @param attrs    The attributes.
   * @param document The document.
   */
  public void update(Attribute[] attrs, SyntaxDocumentBase document) {
    Object type = properties.get(TreeNodeBase.TYPE);
    Object systemId = properties.get(TreeNodeBase.SYSTEM_ID);
    Object namespace = properties.get(TreeNodeBase.NAMESPACE);
    Object doc = properties.get(DOCUMENTATION);
    properties.clear();
    properties.put(TreeNodeBase.TYPE, type);
    properties.put(TreeNodeBase.SYSTEM_ID, systemId);
    if (namespace != null) {
      properties.put(TreeNodeBase.NAMESPACE, namespace);
    }
    if (doc != null) {
      properties.put(DOCUMENTATION, doc);
    }
    putAttributes(attrs);
  }

  /**
   * @return The tag of the element.
   */
  public ITokenItem getItem() {
    return item;
  }

  @Override
  public Object getAttributeValue(String name) {
    return properties.get(name);
  }

  /**
   * @param namespace The namespace.
   */
  public void setNamespace(String namespace) {
    properties.put(TreeNodeBase.NAMESPACE, namespace);
  }

  @Override
  public Object getComponentKey() {
    return properties.get(TreeNodeBase.TYPE) + ":" + properties.get(TreeNodeBase.NAMESPACE) + ":"
        + properties.get(TreeNodeBase.NAME) + "@" + properties.get(TreeNodeBase.SYSTEM_ID);
  }

  @Override
  public String toString() {
    Object n = properties.get(TreeNodeBase.NAME);
    return n == null ? "" : n.toString();
  }
}
