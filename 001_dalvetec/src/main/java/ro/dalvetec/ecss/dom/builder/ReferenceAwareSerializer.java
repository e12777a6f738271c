package ro.dalvetec.ecss.dom.builder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.dom.DomUtils;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;

/** A DomXmlSerializer that is also reference aware. Reference nodes are
 * written as <code>entityNode</code> or <code>syntheticNode</code> elements
 * that contain the serialized content of the reference.
 */

public class ReferenceAwareSerializer extends DomXmlSerializer{

  /**
   * Logger used to log debug information.
   */
  private static final Logger logger15 =
      LoggerFactory.getLogger(ReferenceAwareSerializer.class.getName ());

  /**
   * @param e The content holder root
   */
  public ReferenceAwareSerializer(ContentHolderNode  e) {
    super(e);
  }
  
  @Override
  protected StackEntry processReferenceNode(AuthorReferenceNode node) {
    String nodeMarkup = null;
    // Type 0 is wrapped as entityNode and every other type as syntheticNode. Only type 1 gets an
    // xml:base attribute with the reference's base URL.
    if(node.getReferenceType() == 0) {
      nodeMarkup = "entityNode"; 
    } else {
      nodeMarkup = "syntheticNode"; 
    }

    output.append("<").append(nodeMarkup);
    if(node.getReferenceType() == 1) {
      output.append(" xml:base=\"").append(node.getXMLBaseURL().toString()).append("\"");
    }
    output.append(">");
    StackEntry root = null;
    List childNodes = new ArrayList();
    try {
      // Children come from getChildren, not from the styleFilter-aware collectChildren used by the
      // base class.
      childNodes = DomUtils.getChildren((ContainerNode) node, null, false);
    } catch (BadLocationException ble) {
      // The reference is written without content.
    }
    // Returning the first child makes the traversal descend into the reference. Its closing tag is
    // written by writeClosingTag when the traversal backtracks to it.
    if (childNodes.size() > 0) {
      // Descend into the content of the reference.
      root = new StackEntry(childNodes.get(0), 0);
    }
    return  root;
  }
  
  @Override
  protected List getChildNodes(
      ContainerNode parent
  ) throws IOException{
    // Cached per parent, as in the base class, so stack entry indexes refer to the same list until
    // the parent is closed.
    List childNodes = (List)childCache.get(parent);
    if (childNodes == null) {
      try {
        childNodes = DomUtils.getChildren(parent, null, false);
        childCache.put(parent, childNodes);
      } catch (BadLocationException ble) {
        logger15.warn(ble.getMessage(), ble);
        throw new IOException(ble.getMessage());
      }
    }
    return childNodes;
  }
  
  /**
   * @param node The container whose closing tag is written.
   */
  @Override
  protected void writeClosingTag(ContainerNode  node) {
    if(node.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      // Type 0 closes entityNode; every other type closes syntheticNode.
      if(((AuthorReferenceNode)node).getReferenceType() == 0) { 
        output.append("</entityNode>");
      } else {
        output.append("</syntheticNode>");
      }
    } else {
      super.writeClosingTag(node);
    }
  }
  
  /**
   * @param node The element node.
   * @param name The attribute name.
   * @param value The attribute value wrapper.
   * @return <code>true</code> if the node should be writen.
   */
  @Override
  protected boolean shouldWriteAttribute(ElementNode node, String name, AttrValue value){
    // On elements directly under a reference node, xmlns attributes are written even when not
    // specified.
    return super.shouldWriteAttribute(node, name, value) 
    || (node.getParent() != null
        && node.getParent().getType() == AuthorNode.NODE_TYPE_REFERENCE && name.startsWith("xmlns"));
    
  }
}
