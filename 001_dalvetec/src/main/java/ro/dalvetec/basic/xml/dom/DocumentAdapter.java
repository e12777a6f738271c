/*
 * Gives a Document base type whose every Document method throws NotImplementedMethodException
 * before reading any argument, so null or malformed input makes no difference. Node methods come
 * from NodeAdapter, which stores user data by name but throws for tree access such as
 * getChildNodes and getFirstChild. The exception is unchecked, since no method here declares it,
 * so a caller only learns at run time that a method is unsupported. A subclass must override each
 * Document method it relies on.
 */
package ro.dalvetec.basic.xml.dom;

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

import ro.dalvetec.basic.util.NotImplementedMethodException;

/**
 * A DOM implementation of {@link Document} interface.
 * 
 */
public class DocumentAdapter extends NodeAdapter implements Document {

  /**
   * @see org.w3c.dom.Document#getDoctype()
   */
  public DocumentType getDoctype() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getImplementation()
   */
  public DOMImplementation getImplementation() {
    // Because this throws, callers cannot reach a DOMImplementation from this document to create
    // further documents.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getDocumentElement()
   */
  public Element getDocumentElement() {
    // With this and the inherited getFirstChild and getChildNodes all throwing, a plain
    // DocumentAdapter gives no route to its root element.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createElement(java.lang.String)
   */
  public Element createElement(String tagName)
          throws DOMException {
    // No node is built here; an AttrImpl, by contrast, is made directly through its constructor,
    // which takes the owner document itself.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createDocumentFragment()
   */
  public DocumentFragment createDocumentFragment() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createTextNode(java.lang.String)
   */
  public Text createTextNode(String data) {
    // Text, comment and CDATA creation all throw alike, so none of these node kinds can come from
    // this factory.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createComment(java.lang.String)
   */
  public Comment createComment(String data) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createCDATASection(java.lang.String)
   */
  public CDATASection createCDATASection(String data)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createProcessingInstruction(java.lang.String, java.lang.String)
   */
  public ProcessingInstruction createProcessingInstruction(String target, String data)
          throws DOMException {
    // Both target and data are ignored; the call throws even for valid arguments.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createAttribute(java.lang.String)
   */
  public Attr createAttribute(String name)
          throws DOMException {
    // An Attr can instead be made as an AttrImpl, whose constructor takes name, value, owner
    // element and owner document.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createEntityReference(java.lang.String)
   */
  public EntityReference createEntityReference(String name)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getElementsByTagName(java.lang.String)
   */
  public NodeList getElementsByTagName(String tagname) {
    // Unlike NodeListImpl, which only holds a fixed array, no search over descendants takes place;
    // the namespace variant below throws the same way.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#importNode(org.w3c.dom.Node, boolean)
   */
  public Node importNode(Node importedNode, boolean deep)
          throws DOMException {
    // importNode and adoptNode both throw, so nodes from another document cannot be brought into
    // this one through these calls.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createElementNS(java.lang.String, java.lang.String)
   */
  public Element createElementNS(String namespaceURI, String qualifiedName)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#createAttributeNS(java.lang.String, java.lang.String)
   */
  public Attr createAttributeNS(String namespaceURI, String qualifiedName)
          throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getElementsByTagNameNS(java.lang.String, java.lang.String)
   */
  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getElementById(java.lang.String)
   */
  public Element getElementById(String elementId) {
    // Returns no null for an unknown id; every id, found or not, ends in the exception.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#adoptNode(org.w3c.dom.Node)
   */
  public Node adoptNode(Node source) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getDocumentURI()
   */
  public String getDocumentURI() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getDomConfig()
   */
  public DOMConfiguration getDomConfig() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getInputEncoding()
   */
  public String getInputEncoding() {
    // The encoding, version and standalone getters return no default such as null or false; each
    // throws instead.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getStrictErrorChecking()
   */
  public boolean getStrictErrorChecking() {
    // A boolean getter cannot report false here; callers checking strict error checking get the
    // exception.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getXmlEncoding()
   */
  public String getXmlEncoding() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getXmlStandalone()
   */
  public boolean getXmlStandalone() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#getXmlVersion()
   */
  public String getXmlVersion() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#normalizeDocument()
   */
  public void normalizeDocument() {
    // Nothing in the tree is merged or rewritten; the inherited normalize throws too.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#renameNode(org.w3c.dom.Node, java.lang.String, java.lang.String)
   */
  public Node renameNode(Node node, String namespaceURI, String qualifiedName)
          throws DOMException {
    // The node passed in is left untouched because the exception comes before any change.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#setDocumentURI(java.lang.String)
   */
  public void setDocumentURI(String documentURI) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#setStrictErrorChecking(boolean)
   */
  public void setStrictErrorChecking(boolean strictErrorChecking) {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Document#setXmlStandalone(boolean)
   */
  public void setXmlStandalone(boolean xmlStandalone)
          throws DOMException {
    // Setters change no state: this type holds no fields of its own to store the standalone flag
    // or the version.
    throw new NotImplementedMethodException("Not implemented");    
  }

  /**
   * @see org.w3c.dom.Document#setXmlVersion(java.lang.String)
   */
  public void setXmlVersion(String xmlVersion) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");    
  }

}
