package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.ElementAdapter;
import ro.dalvetec.basic.xml.dom.NamedNodeMapImpl;
import ro.dalvetec.basic.xml.dom.NodeListImpl;

/**
 * The root "schema" element of the DOM adapter built over a {@link XSModel}.
 *
 */
public class SchemaElement extends ElementAdapter {
  /**
   * Cached child nodes.
   */
  private NodeListImpl childCache;
  /**
   * The document that is parent of this element.
   */
  private Document ownerDocument;
  /**
   * Cached attributes of this element, as {@link SchemaAttr} instances.
   */
  private NamedNodeMap attributeMap;
  /**
   * A cached schema model
   */
  private XSModel schemaModel;
	
  /**
   * Text that explains why the adapter can't be built using a {@link XSModel} model.
   */
  private String errorText;
  
  /**
   * Constructor 
   * 
   * @param model The schema model.
   * @param document The owner document.
   */
  public SchemaElement(XSModel model, Document document) {
    this.schemaModel = model;
    this.ownerDocument = document;
  }

  /**
   * Constructor that won't create a adapter of an actual schema. The attributes for this element
   * will be a text explaining the error.
   * 
   * @param errorText Error text
   * @param document The owner document.
   */
  public SchemaElement(String errorText, SchemaDocument document) {
    super();
    this.errorText = errorText;
    this.ownerDocument = document;
  }
  
  @Override
  public NamedNodeMap getAttributes() {
    // The attribute map is built on the first call and cached. Later calls return the same map, so
    // changes to the model after that first call are not shown.
    if (attributeMap == null) {
      
      List attrList = new ArrayList(1);
      if (schemaModel != null) {
        StringList namespaces = schemaModel.getNamespaces();
        
        // Get the document namespaces 
        if (namespaces != null) {
	        int size = namespaces.getLength();
	        StringBuffer key = new StringBuffer();
	        int count = 0;
	        // Namespaces are joined with "\n" and null entries are skipped. The separator is
	        // driven by count, not i, so it only goes between kept entries: [null, "a", "b"] gives
	        // "a\nb".
	        for (int i = 0; i < size; i++) {
	          String ns = namespaces.item(i);
	          if (ns != null) {
	            if (count > 0) {
	              key.append("\n");
	            }
	            key.append(ns);
	            count++;
	          }
	        }
	
	        // If every namespace was null, the key is empty and no "namespaces" attribute is
	        // added.
	        if (key.length() > 0) {
	          attrList.add(new SchemaAttr("namespaces", key.toString(), this));
	        }
        }
        
        // This is a logical mode indicator.
        attrList.add(new SchemaAttr("logicalMode", "true", this));  
      } else {
        // In error mode, String.valueOf turns a null error text into the string "null", so
        // "errorMessage" is always present.
        attrList.add(new SchemaAttr("errorMessage", String.valueOf(errorText), this));
      }
      
      attributeMap = 
        new NamedNodeMapImpl((Attr[]) attrList.toArray(new Attr[0]));
    }

    return attributeMap;
  }

  @Override
  public boolean hasAttributes() {
    NamedNodeMap attrs = getAttributes();
    return (attrs != null && attrs.getLength() > 0);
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
    return "schema";
  }

  @Override
  public short getNodeType() {
    return Node.ELEMENT_NODE;
  }

  @Override
  public String getNodeValue() {
    return null;
  }

  @Override
  public Node getParentNode() {
    // The parent of the root element is the owner document.
    return ownerDocument;
  }

  @Override
  public NodeList getChildNodes() {

    if (childCache == null) {
      // Starting with an empty list means an error-mode element, which has no model, has no
      // children. With a model, this list is replaced by one sized to the element declarations.
      childCache = new NodeListImpl(0);
      if (schemaModel != null) {
	      // Iterate through all the element declarations
	      XSNamedMap elementNamedMap = 
	        schemaModel.getComponents(XSConstants.ELEMENT_DECLARATION);
	      int size = elementNamedMap.getLength();
	      
	      childCache = new NodeListImpl(size);
	      
	      for (int i = 0; i < size; i++) {
	        // Create the node adapter for the declaration.
	        XSObject object = elementNamedMap.item(i);
	        Node node = SchemaDocument.createNode(object, this);
	        childCache.set(i, node);
	      }
      } 
    }

    return childCache;
  }

  @Override
  public String getNamespaceURI() {
    return "http://www.w3.org/2001/XMLSchema";
  }

  @Override
  public Document getOwnerDocument() {
    return ownerDocument;
  }

  @Override
  public String toString() {
    return getNodeName();
  }
}
