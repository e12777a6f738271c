package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.ElementAdapter;
import ro.dalvetec.basic.xml.dom.NamedNodeMapImpl;

/**
 * An element of the DOM view of a compiled schema: it stands for one schema component (element,
 * attribute, model group, wildcard, identity constraint), whose attributes and children are built
 * from the component the first time they are asked for.
 */
public abstract class SchemaNode extends ElementAdapter {
  /**
   * The schema component.
   */
  protected final XSObject schemaObject;
  /**
   * The parent node.
   */
  private final Node parent;
  /**
   * The minimum number of occurrences, or <code>null</code>.
   */
  private final String minOccurs;
  /**
   * The maximum number of occurrences, or <code>null</code>.
   */
  private final String maxOccurs;
  /**
   * The attributes, built on first use.
   */
  private NamedNodeMap attributes;
  /**
   * The children, built on first use.
   */
  private NodeList children;

  /**
   * Constructor.
   *
   * @param parent The parent node.
   * @param schemaObject The schema component.
   * @param minOccurs The minimum number of occurrences, or <code>null</code>.
   * @param maxOccurs The maximum number of occurrences, or <code>null</code>.
   */
  protected SchemaNode(Node parent, XSObject schemaObject, String minOccurs, String maxOccurs) {
    this.parent = parent;
    this.schemaObject = schemaObject;
    this.minOccurs = minOccurs;
    this.maxOccurs = maxOccurs;
  }

  /**
   * @see org.w3c.dom.Node#getNodeName()
   */
  @Override
  public abstract String getNodeName();

  /**
   * @return The attributes of the component.
   */
  protected abstract NamedNodeMap buildAttributes();

  /**
   * @return The nodes of the components nested in this one.
   */
  protected abstract NodeList buildChildren();

  /**
   * @return The annotation of the component, or <code>null</code>.
   */
  protected XSAnnotation getAnnotation() {
    return null;
  }

  /**
   * The attributes of the component, with the number of occurrences and the annotation.
   *
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#getAttributes()
   */
  @Override
  public NamedNodeMap getAttributes() {
    if (attributes == null) {
      NamedNodeMap built = buildAttributes();
      List<Attr> all = new ArrayList<>();
      if (built != null) {
        for (int i = 0; i < built.getLength(); i++) {
          all.add((Attr) built.item(i));
        }
      }
      if (minOccurs != null) {
        all.add(new SchemaAttr("minOccurs", minOccurs, this));
      }
      if (maxOccurs != null) {
        all.add(new SchemaAttr("maxOccurs", maxOccurs, this));
      }
      XSAnnotation annotation = getAnnotation();
      if (annotation != null) {
        all.add(new SchemaAttr("annotation", annotation.getAnnotationString(), this));
      }
      attributes = new NamedNodeMapImpl(all.toArray(new Attr[all.size()]));
    }
    return attributes;
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#hasAttributes()
   */
  @Override
  public boolean hasAttributes() {
    return getAttributes().getLength() > 0;
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.ElementAdapter#getAttribute(java.lang.String)
   */
  @Override
  public String getAttribute(String name) {
    Node attr = getAttributes().getNamedItem(name);
    return attr != null ? attr.getNodeValue() : "";
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#getChildNodes()
   */
  @Override
  public NodeList getChildNodes() {
    if (children == null) {
      children = buildChildren();
    }
    return children;
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#hasChildNodes()
   */
  @Override
  public boolean hasChildNodes() {
    NodeList list = getChildNodes();
    return list != null && list.getLength() > 0;
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.ElementAdapter#getTagName()
   */
  @Override
  public String getTagName() {
    return getNodeName();
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#getNodeType()
   */
  @Override
  public short getNodeType() {
    return ELEMENT_NODE;
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#getNodeValue()
   */
  @Override
  public String getNodeValue() {
    return null;
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#getParentNode()
   */
  @Override
  public Node getParentNode() {
    return parent;
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#getNamespaceURI()
   */
  @Override
  public String getNamespaceURI() {
    return "http://www.w3.org/2001/XMLSchema";
  }

  /**
   * @see ro.dalvetec.basic.xml.dom.NodeAdapter#getOwnerDocument()
   */
  @Override
  public Document getOwnerDocument() {
    return parent != null ? (parent instanceof Document ? (Document) parent : parent.getOwnerDocument()) : null;
  }

  /**
   * @return The node name.
   */
  @Override
  public String toString() {
    return getNodeName();
  }
}
