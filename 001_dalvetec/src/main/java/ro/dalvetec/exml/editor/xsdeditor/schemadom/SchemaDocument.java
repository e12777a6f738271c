package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSIDCDefinition;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSWildcard;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.DocumentAdapter;
import ro.dalvetec.basic.xml.dom.NodeListImpl;

/**
 * Represents the XSD DOM.
 * This is the document root of the DOM adapter built over a schema model.
 * 
 */
public class SchemaDocument extends DocumentAdapter {
  /**
   * The document element.
   */
  private Element documentElement;
  /**
   * Child list. This list can only have one element, the document element.
   */
  private NodeListImpl childList;

  /**
   * Constructor 
   * 
   * @param model The {@link XSModel} logical representation of the schema.
   */
  public SchemaDocument(XSModel model) {
    // The root element gets this document as owner, so its getParentNode returns this document.
    setRootElement(new SchemaElement(model, this));
  }
  
  /**
   * Constructor.
   * 
   * @param errorText The text that describes the error.
   */
  public SchemaDocument(String errorText) {
    setRootElement(new SchemaElement(errorText, this));
  }


  /**
   * Set the root of the DOM tree.
   * @param rootElement The document element.
   */
  private void setRootElement(Element rootElement) {
    this.documentElement = rootElement;
    // The document's child list always holds exactly one node, the document element.
    this.childList = new NodeListImpl(1);
    childList.set(0, documentElement);	
  }
  
	@Override
	public Element getDocumentElement() {
		return documentElement;
	}

	@Override
	public short getNodeType() {
		return Node.DOCUMENT_NODE;
	}

	@Override
	public Node getParentNode() {
		// A document has no parent.
		return null;
	}

	@Override
	public String getNodeName() {
		return "#document";
	}

	/**
	 * Get the child list of this document.
	 */
	@Override
	public NodeList getChildNodes() {
		// Then only one elemtent is present in the child list.
		// The root element.
		return childList;
	}

	@Override
	public String toString() {
		return getNodeName();
	}

	@Override
	public Document getOwnerDocument() {
		// The document reports itself as its owner.
		return this;
	}

	/**
	 * Create a DOM adapter for XSD_DOM given the xerces XSModel object.
	 * 
	 * @param object The xerces object.
	 * @param parent The parent of the created node
	 * @return A schema DOM node.
	 */
	public static Element createNode(XSObject object, Node parent) {
		// This is a shortcut with no occurrence values and no attribute-wildcard flag.
		return createNodeWithOccurs(object, parent, null, null);
	}

	/**
	 * Create a DOM adapter for XSD_DOM given the xerces XSModel object.
	 * 
	 * @param object The xerces object.
	 * @param parent The parent of the created node
	 * @param minOccurs The min occurs value of the node
	 * @param maxOccurs The max occurs value of the node
	 * @return A schema DOM node.
	 */
	public static Element createNodeWithOccurs(XSObject object, Node parent,
			String minOccurs, String maxOccurs) {
		return createNodeFor(object, parent, minOccurs, maxOccurs, false);
	}
		
  /**
   * Create a DOM adapter for XSD_DOM given the xerces XSModel object.
   * 
   * @param object The xerces object.
   * @param parent The parent of the created node
   * @param minOccurs The min occurs value of the node
   * @param maxOccurs The max occurs value of the node
   * @param wildcardAttribute <code>true</code> if this is an wildcard attribute otherwise
   * <code>false</code>
   * @return A schema DOM node, or <code>null</code> for an unsupported object.
   */
    public static Element createNodeFor(XSObject object, Node parent,
            String minOccurs, String maxOccurs, boolean wildcardAttribute) {
		// Dispatch is by the Xerces component interface. Attribute declarations are not handled
		// here and go through createAttribute. Any other object yields null.
		SchemaNode toReturn = null;
		if (object instanceof XSElementDeclaration) {
			toReturn = new ElementDeclNode(parent,
					(XSElementDeclaration) object, minOccurs, maxOccurs);
		} else if (object instanceof XSModelGroup) {
			toReturn = new ModelGroupNode(parent, object, minOccurs, maxOccurs);
		} else if (object instanceof XSWildcard) {
		  // The wildcardAttribute flag only matters for wildcards, and the occurrence values are
		  // dropped for them. Identity constraints also get no occurrence values.
		  toReturn = new WildcardNode(parent, object, wildcardAttribute);
		} else if (object instanceof XSIDCDefinition) {
			toReturn = new IdentityConstraintNode(parent, (XSIDCDefinition) object);
		}

		return toReturn;
	}

	/**
	 * Create a AttributeDeclNode instance for a specified parent
	 * 
	 * @param object The schema object
	 * @param parent The schema node parent of the attribute
	 * @param constraintType VC_NONE, VC_FIXED, VC_DEFAULT
	 * @param constraintValue The constraint value. If the constraint type is VC_NONE
	 * this argument is null.
	 * @param used Is the attribute usage is required.
	 * @return The attribute node.
	 */
	public static Element createAttribute(XSAttributeDeclaration object, Node parent, short constraintType, String constraintValue, boolean used) {
		// A new node is created on every call; nothing is cached.
		return new AttributeDeclNode(parent, object, constraintType, constraintValue, used);
	}
}
