package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSWildcard;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.NamedNodeMapImpl;
import ro.dalvetec.basic.xml.dom.NodeListImpl;

/**
 * This is a node than does represent a "any" or "anyAttribute" inside the XSD_DOM
 * 
 */
public class WildcardNode extends SchemaNode {

	/**
	 * The "anyAttribute" boolean check.
	 */
	private boolean attributeWildcard;
	
	/**
	 * Constructor.
	 * 
	 * @param parent The parent of the wildcard
	 * @param object The object
	 * @param attributeWildcard If this is an attribute wildcard
	 */
	public WildcardNode(Node parent, XSObject object, boolean attributeWildcard) {
		super(parent, object, null, null);
		this.attributeWildcard = attributeWildcard;
	}
	
  @Override
  public String getNodeName() {
    String nodeName = "any";
    if (attributeWildcard) {
      nodeName = "anyAttribute";
    }

    return nodeName;
  }
  
  @Override
  protected NamedNodeMap buildAttributes() {
    XSWildcard anyWild = (XSWildcard) schemaObject;
    
    SchemaAttr processContent = null;
    // Process contents 
    String processContentValue = "";
    short processContentType = anyWild.getProcessContents();
    // An unrecognised processContents value still produces the attribute, with an empty value.
    if (processContentType == XSWildcard.PC_LAX) {
      processContentValue = "lax";
    } else if (processContentType == XSWildcard.PC_SKIP) {
      processContentValue = "skip";
    } else if (processContentType == XSWildcard.PC_STRICT) {
      processContentValue = "strict";
    }
    
    processContent = new SchemaAttr("processContents", processContentValue, this);
    
    // namespaces values.
    String namespaceValue = "";
    short nsConstraintType = anyWild.getConstraintType();
    if (nsConstraintType == XSWildcard.NSCONSTRAINT_ANY) {
      namespaceValue = "##any";
    } else {
      StringList namespaces = anyWild.getNsConstraintList();
      int size = namespaces.getLength();
      StringBuffer namespacesKey = new StringBuffer();
      // Namespaces are space separated and null entries are skipped: ["a", "b"] gives "a b".
      for (int i = 0; i < size; i++) {
        String ns = namespaces.item(i);
        if (ns != null) {
          if (i > 0) {
            namespacesKey.append(" ");
          }
          namespacesKey.append(ns);
        }
      }
      
      if (nsConstraintType == XSWildcard.NSCONSTRAINT_LIST) {
        namespaceValue = namespacesKey.toString();
      } else if (nsConstraintType ==  XSWildcard.NSCONSTRAINT_NOT) {
        // An excluded list is wrapped, so ["a"] gives "NOT(a)".
        namespaceValue = "NOT(" + namespacesKey.toString() + ")";
      }
    }
    
    // "##local" is used when no namespace value was computed.
    if (namespaceValue.length() == 0) {
      namespaceValue = "##local";
    }
    
    SchemaAttr namespaceAttr = 
      new SchemaAttr("namespace", namespaceValue, this);
    
    // There are always exactly two attributes: processContents first, then namespace.
    return new NamedNodeMapImpl(new SchemaAttr[]{processContent, namespaceAttr});
  }
  
  @Override
  protected NodeList buildChildren() {
    // The any element has no children nodes
    return new NodeListImpl(0);
  }

  @Override
  protected XSAnnotation getAnnotation() {
  	XSAnnotation toReturn = null;
    try {
    	toReturn = ((XSWildcard) schemaObject).getAnnotation();
    } catch (NullPointerException e) {
    	// Do nothing this is from the xerces lib
    }
    
    return toReturn;
  }
}
