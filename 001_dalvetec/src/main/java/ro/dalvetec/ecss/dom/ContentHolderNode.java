package ro.dalvetec.ecss.dom;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dom.text.ContentCharIterator;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.ContentIterator;

/**
 * Base class for a node which can access the document content based on a start and a end position.
 */
public abstract class ContentHolderNode implements AuthorNode, AuthorNodeImpl, DomDocument {
  
  /**
   * Logger for logging. 
   */
  private static final Logger LOG = LoggerFactory.getLogger(ContentHolderNode.class.getName());
  /**
   * The parent node. 
   */
  protected AuthorParentNode parentNode;
  
  /**
   * Document content.
   */
  protected Content content = null;

  /**
   * The start position.
   */
  private Position startPosition = null;

  /**
   * The end position.
   */
  private Position endPosition = null;

  /**
   * Name.
   */
  protected String name;
 
  /**
   * Constructor.
   * 
   * @param name The node name.
   */
  public ContentHolderNode(String name) {
    this.name = name;
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getName()
   */
  @Override
  public String getName() {
    return name;
  }
  
  /**
   * @return The document content.
   */
  @Override
  public final Content getContent() {
    return content;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getContentIterator()
   */
  @Override
  public ContentIterator getContentIterator() {
    // Iteration starts one past the start offset, which skips the node's start marker.
    return new ContentCharIterator(content, getStartOffset() + 1, getEndOffset(), false);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getEndOffset()
   */
  @Override
  public int getEndOffset() {
    // Returns -1 until initPositions runs. After that, the Position shifts as content is inserted
    // or removed before it.
    return endPosition != null ? endPosition.getOffset() : -1;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getStartOffset()
   */
  @Override
  public int getStartOffset() {
    return startPosition != null ? startPosition.getOffset() : -1;
  }

  /**
   * @return The node text content.
   * @throws BadLocationException When the document throws it.
   */
  public String getContentText() throws BadLocationException {
    // The range is inclusive at both ends. For example, start 10 and end 14 read 5 characters
    // starting at 10.
    return content.getString(getStartOffset(), getEndOffset() - getStartOffset() + 1);
  }
  
  /**
   * Utility to get the content from a range in offset.
   * 
   * @return The text range.
   * @throws BadLocationException When the document throws it.
   */
  public String getTextRange(int startOffset, int length) throws BadLocationException {
    // The offsets are absolute document offsets, not relative to this node.
    return content.getString(startOffset, length);
  }
  
  /**
   * Get the node text content as found in document.
   * 
   * @return The text.
   * 
   * @throws BadLocationException
   */
  public String getRawText() throws BadLocationException {
    return getContentText();
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getTextContent()
   */
  @Override
  public String getTextContent() throws BadLocationException {
    String contentText = getContentText();
    
    // Every "\0" character is dropped from the text. For example, "a\0b" becomes "ab".
    return contentText.replace("\0", "");
  }

  /**
   * Initializeaza pozitiile de inceput si sfarsit si referinta locala la spatiul de date (continut).
   * 
   * @param content Document content.
   * @param start The content start offset of the node.
   * @param end The content end offset of the node.
   * @throws BadLocationException
   */
  public final void initPositions(Content content, int start, int end) throws BadLocationException {
    // Both positions are created from the same content instance that is stored on the node.
    this.content = content;
    startPosition = content.createPosition(start);
    endPosition = content.createPosition(end);
  }

  /**
   * Set the parent node.
   * 
   * @param parentNode The parent node.
   */
  public void setParentNode(AuthorParentNode parentNode) {
    // Only the reference is stored. The parent's child list is not touched, so callers must update
    // it separately.
    this.parentNode = parentNode;
  }

  /**
   * Setam parintele pe nodul curent.
   *
   * @param parentNode  Noul parinte.
   */
  public final void attachToParent(AuthorParentNode parentNode) {
    // Same effect as setParentNode, but final, so subclasses cannot change it.
    this.parentNode = parentNode;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getParent()
   */
  @Override
  public AuthorNode getParent() {
    return parentNode;
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getOwnerDocument()
   */
  @Override
  public final AuthorDocument getOwnerDocument() {
    AuthorNode node = this;
    // Walks upward until a type 2 node is found, or returns null if the chain ends first. That
    // node is cast to AuthorDocumentImpl.
    for (; node.getType() != AuthorNode.NODE_TYPE_DOCUMENT; node = node.getParent()) {
      if (node.getParent() == null) {
        return null;
      }
    }
    return (AuthorDocumentImpl) node;
  }

  /**
   * @return The position of the start marker.
   */
  public Position getStartPos() {
    return getStartPosition();
  }

  /**
   * @return The position of the end marker.
   */
  public Position getEndPos() {
    return getEndPosition();
  }

  /**
   * @return The end position.
   */
  public Position getEndPosition() {
    return endPosition;
  }

  /**
   * @return The start position.
   */
  public Position getStartPosition() {
    return startPosition;
  }
  
  /**
   * Set the end position for the node. Do not use this, is for internal usage.
   * 
   * @param endPosition The end position.
   */
  public void setEndPosition(Position endPosition) {
    this.endPosition = endPosition;
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#isDescendentOf(ro.dalvetec.ecss.extensions.api.node.AuthorNode)
   */
  @Override
  public boolean isDescendentOf(AuthorNode node) {
    boolean isDescendent = false;
    // Compares by reference up the whole parent chain. A node is never a descendant of itself.
    if (parentNode == node) {
      isDescendent = true;
    } else if (parentNode != null){
      isDescendent = parentNode.isDescendentOf(node);
    } 

    return isDescendent;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getDisplayName()
   */
  @Override
  public String getDisplayName() {
    return getName();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getXMLBaseURL()
   */
  @Override
  public URL getXMLBaseURL() {
    URL baseUrl = null;
    try {
      // A type 2 node is cast to AuthorDocument and supplies its own system ID. Every other node
      // starts from its parent's base.
      if (getType() == 2){
        // am ajuns la document, luam URL-ul sistemului acestui
        // document
        baseUrl = new URL(URLUtil.correct(((AuthorDocument) this).getSystemID(), false));
      } else {
        if (parentNode != null) {
          baseUrl = parentNode.getXMLBaseURL();
        }
        // A type 0 node is cast to AuthorElement. An empty or "." xml:base keeps the inherited
        // base. For example, parent "file:/d/a.xml" with "sub/" gives "file:/d/sub/".
        if (getType() == 0) {
          // daca e element il cercam pe 'xml:base'
          AttrValue baseAttr = ((AuthorElement) this).getAttribute("xml:base");
          if (baseAttr != null) {
            String val = baseAttr.getValue().trim();
            if (val.length() > 0 && !".".equals(val)) {
              // rezolvam valoarea atributului fata de URL-ul parintelui
              if (baseUrl != null) {
                baseUrl = new URL(baseUrl, val);
              } else {
                baseUrl = new URL(val);
              }
              baseUrl = URLUtil.correct(baseUrl);
            }
          }
        }
      }
    } catch (MalformedURLException ex) {
      // On a malformed URL, the base computed before the failure is returned: the parent's base,
      // or null at the document.
      if(LOG.isDebugEnabled()) {
        LOG.debug("Error when compute XML base URL: " + ex, ex);
      }
    }
    
    return baseUrl;
  }
  

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public final int hashCode() {
    // hashCode is final and identity-based, so any subclass equals must also stay identity-based
    // to keep the hash contract.
    return super.hashCode();
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }
}
