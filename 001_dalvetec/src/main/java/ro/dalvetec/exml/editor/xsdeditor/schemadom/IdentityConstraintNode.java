/*
 * Presents a Xerces identity-constraint definition as a DOM element whose name comes from its
 * category: key, keyref or unique. Its attributes are the name, the referenced key's name for
 * keyref only, and a non-null namespace. Its children are inner SelectorFieldNode elements, one
 * selector followed by one field per field XPath, each exposing a single "xpath" attribute. The
 * node never reports an annotation.
 */
package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSIDCDefinition;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.ElementAdapter;
import ro.dalvetec.basic.xml.dom.NamedNodeMapImpl;
import ro.dalvetec.basic.xml.dom.NodeListImpl;

/**
 * This is a node than does represent a "key", "keyref" or "unique" inside the XSD_DOM
 * 
 */
public class IdentityConstraintNode extends SchemaNode {

	/**
	 * Constructor
	 * @param parent The parent of the node
	 * @param object The object
	 */
	public IdentityConstraintNode(Node parent, XSIDCDefinition object) {
		super(parent, object, null, null);
	}
	
  @Override
  public String getNodeName() {  
    String nodeName = null;
    
    // A category other than the three handled leaves the node name null.
    short category = ((XSIDCDefinition) schemaObject).getCategory();
    if (category == XSIDCDefinition.IC_KEY) {
      nodeName = "key";
    } else if (category == XSIDCDefinition.IC_KEYREF) {
      nodeName = "keyref";
    } else if (category == XSIDCDefinition.IC_UNIQUE) {
      nodeName = "unique";
    }

    return nodeName;
  }

  @Override
  protected XSAnnotation getAnnotation() {
    return null;
  }

  @Override
  protected NamedNodeMap buildAttributes() {
    XSIDCDefinition idDef = (XSIDCDefinition) schemaObject;
    List attrList = new ArrayList(1);
    
    attrList.add(new SchemaAttr("name", idDef.getName(), this));
    // Only keyref constraints carry a referenced key; its name is stored under the attribute name
    // "referedKey" as spelled.
    if (idDef.getCategory() == XSIDCDefinition.IC_KEYREF) {
      attrList.add(new SchemaAttr("referedKey", idDef.getRefKey().getName(), this));
    }
    
    String nsValue = idDef.getNamespace();
    if (nsValue != null) {
      attrList.add(new SchemaAttr("namespace", nsValue, this));
    }

    return new NamedNodeMapImpl((SchemaAttr[]) attrList.toArray(new SchemaAttr[0]));
  }
  
  @Override
  protected NodeList buildChildren() {
    List children = new ArrayList(2);
    
    XSIDCDefinition idConstraint = (XSIDCDefinition) schemaObject;
    String selectorStr = idConstraint.getSelectorStr();
    // The selector is added before the fields, so it is always the first child, followed by the
    // fields in the order the definition lists them.
    children.add(new SelectorFieldNode(selectorStr, SelectorFieldNode.SELECTOR_KIND));
    
    StringList fields = idConstraint.getFieldStrs();
    int size = fields.getLength();
    for (int i = 0; i < size; i++) {
      children.add(new SelectorFieldNode(fields.item(i), SelectorFieldNode.FIELD_KIND));
    }
    
    
    // The list starts empty and addChildren fills it from the array. The elements are
    // SelectorFieldNode instances, so the cast to Element[] holds.
    NodeListImpl nodeList = new NodeListImpl(0);
    nodeList.addChildren((Element[]) children.toArray(new Element[0]));
    return nodeList;
  }
  

  /**
   * A "selector" or "field" child of the identity constraint.
   */
  private class SelectorFieldNode extends ElementAdapter {
    /**
     * The kind decides the node name; any value other than these two gives an empty name.
     */
    static final int FIELD_KIND = 1;
    static final int SELECTOR_KIND = 2;
    
    private String xpath;
    private int kind;
    
    public SelectorFieldNode(String xpath, int kind) {
      this.xpath = xpath;
      this.kind = kind;
    }
    
    @Override
    public NamedNodeMap getAttributes() {
      // A new one-entry attribute map is built on every call. The attribute's owner is the
      // enclosing constraint node, not this inner node.
      SchemaAttr attr = new SchemaAttr("xpath", xpath, IdentityConstraintNode.this);
      return new NamedNodeMapImpl(new SchemaAttr[]{attr});
    }

    @Override
    public boolean hasAttributes() {
      return true;
    }
    
    @Override
    public NodeList getChildNodes() {
      return new NodeListImpl(0);
    }
    
    @Override
    public String getAttribute(String name) {
      // A missing attribute yields "" rather than null.
      String attrValue = "";
      Node attr = getAttributes().getNamedItem(name);
      if (attr != null) {
        attrValue = attr.getNodeValue();
      }

      return attrValue;
    }
    
    @Override
    public String getNodeName() {
      String name = "";
      if (kind == SELECTOR_KIND) {
        name = "selector";
      } else if (kind == FIELD_KIND) {
        name = "field";
      }
      
      return name;
    }
    
    @Override
    public String getNodeValue() throws DOMException {
      return null;
    }
    
    @Override
    public String getNamespaceURI() {
      // The namespace URI is fixed to the XML Schema namespace, the same one SchemaElement
      // reports.
      return "http://www.w3.org/2001/XMLSchema";
    }
    
    @Override
    public short getNodeType() {
      return Node.ELEMENT_NODE ;
    }
    
    @Override
    public Node getParentNode() {
      // The parent is the enclosing IdentityConstraintNode instance that created this child.
      return IdentityConstraintNode.this;
    }
  }
}
