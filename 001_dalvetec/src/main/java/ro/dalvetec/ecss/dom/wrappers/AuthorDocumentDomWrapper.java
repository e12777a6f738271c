/*
 * Presents an Author document as a read-only W3C DOM Document. Navigation goes through the
 * inherited child list: getDocumentElement takes the first element child, and getElementsByTagName
 * hands the search to each top-level element's own getElementsByTagName. Name, value and URI are
 * read from the inherited currentNode. Only the comment, CDATA and text factories return objects;
 * most other creation and mutation methods throw NotImplementedMethodException. The controller is
 * kept for callers through its setter and getter and is not read by any other method here.
 */
package ro.dalvetec.ecss.dom.wrappers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.util.NotImplementedMethodException;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * Document wrapper
 *
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class AuthorDocumentDomWrapper extends AuthorNodeDomWrapper implements Document {
  /**
   * The document controller reference.
   */
  private AuthorDocumentController controller;

  

  /**
   * Binding constructor.
   * 
   * @param child The document object.
   * @param serInfo Serialization information. 
   */
  public AuthorDocumentDomWrapper(
      AuthorDocument child,
      SerializationInfo serInfo) {
    // The node has no parent and index -1. The last flag is true only when serInfo has no marks
    // manager, so serInfo itself must not be null.
    super(null, child, -1, serInfo, serInfo.marksManager == null);
  }
  
  /**
   * Set the controller.
   * @param controller The document controller.
   */
  public void setController(AuthorDocumentController controller) {
    // Nothing else in this class reads the controller, so setting it changes no DOM behaviour
    // here.
    this.controller = controller;
  }
  
  /**
   * Get controller
   * 
   * @return The document controller.
   */
  public AuthorDocumentController getController() {
    return controller;
  }
  
  @Override
  public Element getDocumentElement() {
    // find first element child
    Element documentElement = null;
    // Only direct children are checked, in order, so comments or processing instructions before
    // the root are skipped; the result is null when no child is an element.
    NodeList children = getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node currentNode = children.item(i);
      if(currentNode.getNodeType() == Node.ELEMENT_NODE) {
        documentElement = (Element) currentNode;
        break;
      }
    }
    return documentElement;
  }
  
  @Override
  public NodeList getElementsByTagName(String tagName) {
    List<Node> result = new ArrayList<Node>();
    // A document with no children skips the loop and returns an empty AuthorNodeList rather than
    // null.
    if(hasChildNodes()) { // only non-empty documents have children
      NodeList children = getChildNodes();
      int childCount = children.getLength();
      
      for (int i = 0; i < childCount; i++) {
        Node child = children.item(i);
        if(child.getNodeType() == Node.ELEMENT_NODE) {
          // The name is compared with equals on tagName, so a null tagName throws
          // NullPointerException as soon as an element child is reached.
          if(tagName.equals(child.getNodeName())) {
            result.add(child);
          }
          // Each matching element is added before its own descendants, giving document order. For
          // example, root a containing b containing a, searched for "a", gives [root a, inner a].
          // The cast needs each element wrapper to return an AuthorNodeList.
          result.addAll(Arrays.asList(((AuthorNodeList)((Element)child).getElementsByTagName(tagName)).getWrappedList()));
        }
      }
    }
    
    // create node list
    Node[] resultArray = new Node[result.size()];
    // The matches are copied into an array because AuthorNodeList is built from one.
    result.toArray(resultArray);
    return new AuthorNodeList(resultArray);
  }

  @Override
  public short getNodeType() {
    return Node.DOCUMENT_NODE;
  }

  @Override
  public String getNodeName() {
    // Returns the wrapped node's own name, and getNodeValue returns that same name.
    return currentNode.getName();
  }
  
  @Override
  public String getNodeValue() throws DOMException {
    return currentNode.getName();
  }
  
  @Override
  public DocumentType getDoctype() {
    return null;
  }
  
  @Override
  public String getDocumentURI() {
    // The URI is the system ID of the wrapped node's owner document.
    return currentNode.getOwnerDocument().getSystemID();
  }
  
  @Override
  public DOMConfiguration getDomConfig() {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public Element getElementById(String elementId) {
    // TODO: implement ? 
    // may be problematic because of author fragments behaviour ?
    return null;
  }
  
  @Override
  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
    // Unlike the other stubs, this throws a standard DOMException with NOT_SUPPORTED_ERR, so
    // callers that handle DOMException can recover from it.
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
        "No supported method getElementsByTagNameNS");
  }
  
  @Override
  public DOMImplementation getImplementation() {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public String getInputEncoding() {
    return null;
  }
  
  @Override
  public boolean getStrictErrorChecking() {
    return false;
  }
  
  @Override
  public String getXmlEncoding() {
    return null;
  }
  
  @Override
  public boolean getXmlStandalone() {
    return false;
  }
  
  @Override
  public String getXmlVersion() {
    return null;
  }
  
  @Override
  public Document getOwnerDocument() {
    // A Document owns itself, so in DOM terms its owner document is null.
    return null;
  }
  
  @Override
  public Node adoptNode(Node source) throws DOMException {
    // Importing, adopting and building attributes, elements or fragments all throw
    // NotImplementedMethodException, so this wrapper cannot be used to build new trees.
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public Attr createAttribute(String name) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public CDATASection createCDATASection(String data) throws DOMException {
    // The new section gets this document as its parent but is not added to the child list.
    return new AuthorCdataNodeDomWrapper(this, data);
  }
  
  @Override
  public Comment createComment(String data) {
    return new AuthorCommentDomWrapper(this, data);
  }
  
  @Override
  public DocumentFragment createDocumentFragment() {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public Element createElement(String tagName) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public EntityReference createEntityReference(String name) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public Text createTextNode(String data) {
    // The third argument is true only when serialization is for XQuery Update. As with comments
    // and CDATA, the node is not attached as a child.
    return new AuthorTextNodeDomWrapper(this, data, serInfo.usage == SerializationInfo.Usage.XQUERY_UPDATE);
  }
  
  @Override
  public Node importNode(Node importedNode, boolean deep) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public void normalizeDocument() {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public void setDocumentURI(String documentURI) {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public void setStrictErrorChecking(boolean strictErrorChecking) {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public void setXmlVersion(String xmlVersion) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
}
