package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.NamedNodeMapImpl;
import ro.dalvetec.basic.xml.dom.NodeListImpl;

/**
 * This is a node than does represent a "attribute" inside the XSD_DOM
 * 
 */
public class AttributeDeclNode extends SchemaNode {

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AttributeDeclNode.class.getName());
	/**
	 * THe use of the attribute (optional or required).
	 */
	private boolean required;

	/**
	 * One of the {@link XSConstants} VC_* constants for the value constraint.
	 */
	private short constraintType;
	/** Holds the value for VC_FIXED and VC_DEFAULT constraint types. */
	private String constraintValue;
	
	
	/**
	 * Constructor.
	 * 
	 * @param parent The parent of the attribute
	 * @param object The object
	 * @param constraintType One of the {@link XSConstants} VC_* constants for the value constraint
	 * @param constraintValue <code>FIXED</code> or <code>DEFAULT</code> value.
	 * @param used If this attribute is required or not.
	 */
	public AttributeDeclNode(Node parent, XSAttributeDeclaration object, short constraintType, String constraintValue, boolean used) {
		// Attribute declarations carry no occurrence values.
		super(parent, object, null, null);
		this.required = used;
		this.constraintType = constraintType;
		this.constraintValue = constraintValue;
	}
	
  @Override
  public String getNodeName() {
    return "attribute";
  }
  
  @Override
  protected NamedNodeMap buildAttributes() {
    XSAttributeDeclaration attrDecl = (XSAttributeDeclaration) schemaObject;
    List attrList = new ArrayList(2);
    
    // Get the name of the attribute
    String name = attrDecl.getName();
    // The name attribute is added even when the declaration name is null.
    attrList.add(new SchemaAttr("name", name, this));
    
    // Get the attributes type.
    XSSimpleTypeDefinition typeDef = attrDecl.getTypeDefinition();
    // Get the type of the attribute
    attrList.add(new SchemaAttr("simpleType", typeDef.getName(), this));
    
    // Map the value contraint if this is the case.
    // Use the supplied constraint and value or if they are missing - use
    // the default from XSAttributeDeclaration
    if(constraintType == XSConstants.VC_NONE) {
      // VC_NONE from the attribute use falls back to the declaration's own constraint. This
      // overwrites the fields, so later builds see the declaration's values. Example: use VC_NONE
      // with declaration default "x" gives default="x".
      constraintType = attrDecl.getConstraintType();
      constraintValue = attrDecl.getConstraintValue();
    }
    
    if (constraintType != XSConstants.VC_NONE) {
      String valueConstr = "";
      if (constraintType == XSConstants.VC_FIXED) {
        valueConstr = "fixed";
      } else if (constraintType == XSConstants.VC_DEFAULT) {
        valueConstr = "default";
      }
      if(logger.isDebugEnabled()) {
        logger.debug("Attr name : " + valueConstr);
      }
      attrList.add(new SchemaAttr(valueConstr, constraintValue, this));
    }
    
    // Only the required case is emitted. Optional attributes get no "use" attribute.
    if (required) {
      attrList.add(new SchemaAttr("use", "required", this));
    }
    
    String nsValue = attrDecl.getNamespace();
    if (nsValue != null) {
      attrList.add(new SchemaAttr("namespace", nsValue, this));
    }
    
    // Only named types contribute a "typeNamespace", and only when it is non-empty.
    if (!typeDef.getAnonymous()) {
      nsValue = typeDef.getNamespace();
      if (nsValue != null && nsValue.length() > 0) {
        attrList.add(new SchemaAttr("typeNamespace", nsValue, this));
      }
    }
    
    return new NamedNodeMapImpl((SchemaAttr[]) attrList.toArray(new SchemaAttr[0]));
  }
  
  @Override
  protected NodeList buildChildren() {
    // The attribute has no children nodes
    return new NodeListImpl(0);
  }

  @Override
  protected XSAnnotation getAnnotation() {
    return ((XSAttributeDeclaration) schemaObject).getAnnotation();
  }
}
