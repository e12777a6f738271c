/*
 * Adapts a Xerces element declaration into a read-only DOM element named "element" for the schema
 * DOM. buildAttributes turns the declaration's name, named type, value constraint, nillable flag,
 * substitution group, final and block masks, abstract flag and namespaces into SchemaAttr entries.
 * buildChildren asks the SchemaDocument factories for child nodes: for a complex type these are
 * attribute uses, the attribute wildcard, identity constraints and then the content particle. For
 * any other type only the identity constraints appear. isLocal reports whether the declaration has
 * local scope.
 */
package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.NamedNodeMapImpl;
import ro.dalvetec.basic.xml.dom.NodeListImpl;
import ro.dalvetec.contentcompletion.xml.schema.XsdDefaults;

/**
 * This is a node than does represent a element declaration inside the XSD_DOM
 * 
 */
public class ElementDeclNode extends SchemaNode {
	
    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(ElementDeclNode.class.getName());

	/**
	 * Constructor 
	 * @param parent The parent of the node
	 * @param object The object
	 * @param minOccurs The minOccurs value of the element
	 * @param maxOccurs The maxOccurs value of the element
	 */
	public ElementDeclNode(Node parent, XSElementDeclaration object, String minOccurs, String maxOccurs) {
		// The occurrence strings go to SchemaNode unchanged; they are null when the node comes
		// from SchemaDocument.createNode, which passes no occurrence values.
		super(parent, object, minOccurs, maxOccurs);
	}

  /**
   * Get the name of the element
   */
  @Override
  public String getNodeName() {
    return "element";
  }
  
  @Override
  protected NamedNodeMap buildAttributes() {
    XSElementDeclaration elementDecl = (XSElementDeclaration) schemaObject;
    // The capacity of 1 is only a starting size; the list grows as attributes are added.
    List attrList = new ArrayList(1);

    // Map the name 
    String elementName = elementDecl.getName();
    if (elementName != null) {
      attrList.add(new SchemaAttr("name", elementName, this));
    } else {
      // The element has no name.
      logger.warn("Cannot set the element name for : " + elementDecl);
    }
   
    
    // Get the type of the element
    XSTypeDefinition typeDef = elementDecl.getTypeDefinition();
    // Anonymous types produce no type attribute. A named simple type maps to "simpleType" and a
    // named complex type to "complexType".
    if (!typeDef.getAnonymous()) {
      if (typeDef instanceof XSSimpleTypeDefinition) {
        attrList.add(new SchemaAttr("simpleType", typeDef.getName(), this));
      } else if (typeDef instanceof XSComplexTypeDefinition){
        attrList.add(new SchemaAttr("complexType", typeDef.getName(), this));
      }
    }
    
    // Map the constraint value and type
    short constraintType = elementDecl.getConstraintType();
    // VC_NONE adds nothing. For fixed or default, the declaration's constraint value becomes the
    // attribute value.
    if (constraintType != XSConstants.VC_NONE) {
      if (constraintType == XSConstants.VC_FIXED) {
        attrList.add(new SchemaAttr("fixed", elementDecl.getConstraintValue(), this));
      } else if (constraintType == XSConstants.VC_DEFAULT) {
        attrList.add(new SchemaAttr("default", elementDecl.getConstraintValue(), this));
      }
    }
    
    // Nillable attribute
    attrList.add(new SchemaAttr("nillable", String.valueOf(elementDecl.getNillable()), this));
    
    // Compute the substitution group affiliation 
    XSElementDeclaration subGroupAff = elementDecl.getSubstitutionGroupAffiliation();
    if (subGroupAff != null) {
      attrList.add(new SchemaAttr("substitutionGroupAffiliation", subGroupAff.getName(), this));
    }

    // Compute the substitution group exclusions.
    short subsGroupExclusions = elementDecl.getSubstitutionGroupExclusions();
    // The exclusions are a bit mask. Extension and restriction together give "#all"; otherwise the
    // first matching bit wins, with extension tested first. For example, a mask holding only
    // DERIVATION_RESTRICTION gives "restriction".
    if (subsGroupExclusions != 0) {
      String exclusStr = null;
      if (subsGroupExclusions == (XSConstants.DERIVATION_EXTENSION | XSConstants.DERIVATION_RESTRICTION)) {
        exclusStr = "#all";
      }else if ((subsGroupExclusions & XSConstants.DERIVATION_EXTENSION) == XSConstants.DERIVATION_EXTENSION) {
        exclusStr = "extension";
      }else if ((subsGroupExclusions & XSConstants.DERIVATION_RESTRICTION) == XSConstants.DERIVATION_RESTRICTION) {
        exclusStr = "restriction";
      } 
      
      if (exclusStr != null) {
        attrList.add(new SchemaAttr("final", exclusStr, this));
      } else {
        // Reached only when the mask is non-zero but holds neither the extension nor the
        // restriction bit.
        logger.warn("Cannot compute the value of finnal attribute");
      }
    }

    // Compute the disallowed substitutions
    short substitutionsBlock = elementDecl.getDisallowedSubstitutions();
    // "#all" needs all three bits. With fewer, the checks stop at the first match in the order
    // extension, restriction, substitution, so a mask of extension plus substitution yields
    // "extension".
    if (substitutionsBlock != 0) {
      String substBlockStr = null;
      if (substitutionsBlock == (XSConstants.DERIVATION_EXTENSION | XSConstants.DERIVATION_RESTRICTION
          | XSConstants.DERIVATION_SUBSTITUTION)) {
        substBlockStr = "#all";
      
      }else if ((substitutionsBlock & XSConstants.DERIVATION_EXTENSION) == XSConstants.DERIVATION_EXTENSION) {
        substBlockStr = "extension";
      }else if ((substitutionsBlock & XSConstants.DERIVATION_RESTRICTION) == XSConstants.DERIVATION_RESTRICTION) {
        substBlockStr = "restriction";
      }else if ((substitutionsBlock & XSConstants.DERIVATION_SUBSTITUTION) == XSConstants.DERIVATION_SUBSTITUTION) {
        substBlockStr = "substitution";
      }
      
      if (substBlockStr != null) {
        attrList.add(new SchemaAttr("block", substBlockStr, this));
      } else {
        logger.warn("Cannot compute the value of block attribute for element : " + elementDecl.getName());
      }
    }
    
    // Abstract flag
    attrList.add(new SchemaAttr("abstract", String.valueOf(elementDecl.getAbstract()), this));
    
    // Get the element declaration namespace
    String nsValue = elementDecl.getNamespace();
    // The namespace is added whenever it is non-null. The type namespace below also requires a
    // named type and a non-empty string.
    if (nsValue != null) {
      attrList.add(new SchemaAttr("namespace", nsValue, this));
    }
    
    // Get the namespace of the type if the type is named.
    if (!typeDef.getAnonymous()) {
      nsValue = typeDef.getNamespace();
      if (nsValue != null && nsValue.length() > 0) {
        attrList.add(new SchemaAttr("typeNamespace", nsValue, this));
      }
    }
    
    // The list holds SchemaAttr objects, which are Attr instances, so the typed array conversion
    // succeeds.
    return new NamedNodeMapImpl((Attr[]) attrList.toArray(new Attr[0]));
  }
  
  @Override
  protected NodeList buildChildren() {
    List children = new ArrayList(1);
    XSElementDeclaration eDecl = (XSElementDeclaration) schemaObject;
    
    // Identity constraints are read once and emitted in exactly one of the two loops below.
    XSNamedMap identityConstraints = eDecl.getIdentityConstraints();
    
    // This flag records that the complex-type branch already added the identity constraints, so
    // the fallback loop after the branch does not add them a second time.
    boolean identityConstraintsMapper = false;
    XSTypeDefinition typeDefinition = eDecl.getTypeDefinition();
    if (typeDefinition instanceof XSComplexTypeDefinition) {
      XSComplexTypeDefinition complexType = (XSComplexTypeDefinition) typeDefinition;
      XSObjectList attrUses = complexType.getAttributeUses();  
      int size = attrUses.getLength();
      for (int i = 0; i < size; i++) {
        XSAttributeUse attrUse = (XSAttributeUse) attrUses.item(i);
        // The attribute use supplies its own constraint type, the value from XsdDefaults and the
        // required flag. AttributeDeclNode falls back to the declaration's own constraint only
        // when this type is VC_NONE.
        Node attrNode = 
          SchemaDocument.createAttribute(attrUse.getAttrDeclaration(), this, attrUse.getConstraintType(), XsdDefaults.getDefaultValue(attrUse), attrUse.getRequired());
        children.add(attrNode);

      }
      
      XSWildcard anyAttrWildcard = complexType.getAttributeWildcard();
      if (anyAttrWildcard != null) {
        Node anyAttrWildcardNode = 
          SchemaDocument.createNodeFor(anyAttrWildcard, this, null, null, true);
        children.add(anyAttrWildcardNode);
      }
      
      // Identity constraints follow the attributes and the attribute wildcard, and precede the
      // content particle in the child order.
      int idSize = identityConstraints.getLength();
      for (int i = 0; i < idSize; i++) {
        XSObject xsObject = identityConstraints.item(i);
        Node newIdentityNode = SchemaDocument.createNode(xsObject, this);
        children.add(newIdentityNode);
      }
      
      identityConstraintsMapper = true;
      
      // Get the type of the content;
      // If we have an complex Type with a complex content insert here the 
      // document tree.
      short contentType = complexType.getContentType();
      // Empty and simple content types have no particle, so no content-model child is added for
      // them.
      if (contentType == XSComplexTypeDefinition.CONTENTTYPE_ELEMENT
          || contentType == XSComplexTypeDefinition.CONTENTTYPE_MIXED) {
        XSParticle particle = complexType.getParticle();
        XSTerm object = particle.getTerm();
        String minOccursStr = String.valueOf(particle.getMinOccurs());
        String maxOccursStr = String.valueOf(particle.getMaxOccurs());
        // An unbounded particle replaces its numeric maxOccurs with "unbounded". For example,
        // minOccurs 0 with an unbounded maximum gives "0" and "unbounded".
        if (particle.getMaxOccursUnbounded()) {
          maxOccursStr = "unbounded";
        }
        // createNodeWithOccurs dispatches on the term's runtime type through createNodeFor and
        // carries the particle's occurrence strings onto the new node.
        Node newSchemaFrg = 
          SchemaDocument.createNodeWithOccurs(object, this, minOccursStr, maxOccursStr);
        children.add(newSchemaFrg);
      }
    }
    
    // Reached for simple-typed elements, whose identity constraints were not added above.
    if (!identityConstraintsMapper) {
      int idSize = identityConstraints.getLength();
      for (int i = 0; i < idSize; i++) {
        XSObject xsObject = identityConstraints.item(i);
        Node newIdentityNode = SchemaDocument.createNode(xsObject, this);
        children.add(newIdentityNode);
      }
    }
    
    // Children are copied by index into a list created with the exact size.
    NodeListImpl nodeList = new NodeListImpl(children.size());
    int nbOfChildren = children.size();
    for (int i = 0; i < nbOfChildren; i++) {
      nodeList.set(i, (Node) children.get(i));
    }

    return nodeList;
  }

  @Override
  protected XSAnnotation getAnnotation() {
  	XSAnnotation toReturn = null;
  	
    try {
    	// If the annotation lookup throws a NullPointerException, the method returns null instead.
    	toReturn = ((XSElementDeclaration) schemaObject).getAnnotation();
    } catch (NullPointerException e) {
    	// Do nothing this is from the xerces lib
    }
    
    return toReturn;
  }

  /**
   * Is this node a local declaration
   */
  public boolean isLocal() {
    boolean isLocal = false;
    // The result is false for global scope and also when reading the scope throws a
    // NullPointerException.
    try {
      XSElementDeclaration decl = ((XSElementDeclaration) schemaObject);
      isLocal = (decl.getScope() == XSConstants.SCOPE_LOCAL);
    } catch (NullPointerException e) {
      // Ignore.
    }
    
    return isLocal;
  }
}
