package ro.dalvetec.exml.editor.xsdeditor.schemadom;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.NamedNodeMapImpl;
import ro.dalvetec.basic.xml.dom.NodeListImpl;

/**
 * This is a node than does represent a "sequence", "choice" or "all" inside the XSD_DOM
 * 
 */
public class ModelGroupNode extends SchemaNode implements Element {

	/**
	 * Constructor
	 * @param parent The parent of the group
	 * @param object The object
	 * @param minOccurs The minOccurs of the model group
	 * @param maxOccurs The maxOccurs of the model group
	 */
	public ModelGroupNode(Node parent, XSObject object, String minOccurs, String maxOccurs) {
		super(parent, object, minOccurs, maxOccurs);

	}

  @Override
  public String getNodeName() {
    // A compositor other than all, choice or sequence leaves the node name "".
    String nodeName = "";
    XSModelGroup modelGroup = (XSModelGroup) schemaObject;
    if (modelGroup.getCompositor() == XSModelGroup.COMPOSITOR_ALL) {
      nodeName = "all";
    } else if (modelGroup.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE) {
      nodeName = "choice";
    } else if (modelGroup.getCompositor() == XSModelGroup.COMPOSITOR_SEQUENCE) {
      nodeName = "sequence";
    }

    return nodeName;
  }

  @Override
  protected NamedNodeMap buildAttributes() {
    // Model groups expose no attributes. Their occurrence values are handed to SchemaNode instead.
    return new NamedNodeMapImpl(new SchemaAttr[0]);
  }

  @Override
  protected NodeList buildChildren() {
    XSModelGroup modelGroup = (XSModelGroup) schemaObject;
    XSObjectList children = modelGroup.getParticles();
    int size = children.getLength();
    List childList = new ArrayList(1);
    for (int i = 0; i < size; i++) {
      // Create the node for the particle term.
      XSParticle particle = (XSParticle) children.item(i);
      // Occurrence values are taken per particle: minOccurs 0 with an unbounded max gives "0" and
      // "unbounded".
      String minOccursStr = String.valueOf(particle.getMinOccurs());
      String maxOccursStr = String.valueOf(particle.getMaxOccurs());
      if (particle.getMaxOccursUnbounded()) {
        maxOccursStr = "unbounded";
      }

      // createNodeFor returns null for term kinds it does not handle, and that value is added to
      // the list as is.
      Element node = SchemaDocument.createNodeFor(particle.getTerm(), 
          this, minOccursStr, maxOccursStr, false);
      childList.add(node);
    }

    // The list is created empty and filled in one step from the collected particles.
    NodeListImpl nodeList = new NodeListImpl(0);
    nodeList.setChildren((Node[]) childList.toArray(new Element[0]));

    return nodeList;
  }
  
  @Override
  protected XSAnnotation getAnnotation() {
  	XSAnnotation toReturn = null;
    try {
    	toReturn = ((XSModelGroup) schemaObject).getAnnotation();
    } catch (NullPointerException e) {
    	// Do nothing this is from the xerces lib
    }
    
    return toReturn;
  }
}
