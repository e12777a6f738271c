package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * A <code>DomText</code> node.
 */
public class DomText extends ContentHolderNode {

  /**
   * Local node name.
   */
  private static final String TEXT_NODE_NAME = "#text";
  /**
   * Start posiotnal in content.
   */
  private int startOffset;
  /**
   * End posiotnal in content.
   */
  private int endOffset;
  
  /**
   * Static text kept by the node, or <code>null</code>.
   */
  private String staticText = null;
  
  /**
   * Constructor.
   * 
   * @param content The global document content.
   * @param s Node start offset.
   * @param e Node end offset.
   * @param isRemoved Tells if the node is marked as removed.
   * @param staticText The static text, kept only if the node is marked as removed.
   */
  private DomText(Content content, int s, int e, boolean isRemoved, String staticText) {
    // Static text is kept only for removed nodes that were given one. All other text nodes read
    // from content through their offsets.
    super(TEXT_NODE_NAME);
    this.content = content;
    this.startOffset = s;
    this.endOffset = e;
    if (isRemoved && staticText != null) {
      this.staticText = staticText;
    }
  }

  /**
   * Create a normal dom text node.
   * 
   * @param content The document content.
   * @param start Start offset.
   * @param end End offset.
   * @param isRemoved If the node is marked as removed.
   * 
   * @return The new dom text node.
   */
  public static DomText create(Content content, int start, int end, boolean isRemoved) {
    return new DomText(content, start, end, isRemoved, null);
  }
  
  /**
   * A sentinel: an empty text node that marks a position, such as the inside of an empty element.
   *
   * @param content The global document content.
   * @param offset The position.
   * @return The node.
   */
  public static DomText createSentinel(Content content, int offset) {
    return createEmpty(content, offset);
  }

  /**
   * Empty dom text, with the end offset before the start offset.
   * 
   * @param content The document content.
   * @param start The node start offset.
   * 
   * @return The created dom text node.
   */
  public static DomText createEmpty(Content content, int start) {
    // An end of start - 1 makes the length (end - start + 1) zero. For example, start 10 gives end
    // 9, and the raw text is "".
    return new DomText(content, start, start - 1, false, null);
  }
  
  /**
   * Create a node which keeps a static text even if it has not been saved in content.
   * 
   * @param content The document content.
   * @param start The node start offset.
   * @param end The node end offset.
   * @param isRemoved If the node is marked as removed.
   * @param staticText The text kept on the node if the node is marked as removed.
   *        
   * @return The created dom text node.
   */
  public static DomText createWithStaticText(Content content, int start, int end, boolean isRemoved, String staticText) {
    return new DomText(content, start, end, isRemoved, staticText);
  }
  
  /**
   * Get node type.
   * 
   * @see ro.dalvetec.ecss.dom.ContentHolderNode#getType()
   */
  @Override
  public int getType() {
    return 1;
  }
   
  @Override
  public String getRawText() throws BadLocationException {
    if (staticText != null) {
      // return the static content when available.
      return staticText;
    } else {
      // Both offsets are inclusive and there are no markers. For example, start 4 and end 7 read 4
      // characters.
      return content.getString(startOffset, endOffset - startOffset + 1);
    }
  }
  
  @Override
  public String getContentText() throws BadLocationException {
    if (staticText != null) {
      // return the static content when available.
      return staticText;
    }
    
    // super.getContentText reads getStartOffset and getEndOffset, which here return the fixed int
    // fields, not Position objects.
    return super.getContentText();
  }
  
  @Override
  public final int getEndOffset() {
    // The offsets are fixed at construction and do not follow later edits. Any positions set
    // through initPositions are ignored by these getters.
    return endOffset;
  }

  @Override
  public final int getStartOffset() {
    return startOffset;
  }

  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    try {
      // A stale range yields the exception message rather than an exception, so toString never
      // throws BadLocationException.
      return "\"" + getContentText() + "\" (" + getStartOffset() + ", " + getEndOffset() + ")";
    } catch (BadLocationException e) {
      return e.getMessage();
    }
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getNamespace()
   */
  @Override
  public String getNamespace() {
    // Text nodes report neither a namespace nor a namespace context.
    return null;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.node.AuthorNode#getNamespaceContext()
   */
  @Override
  public NamespaceContext getNamespaceContext() {
    return null;
  }
}
