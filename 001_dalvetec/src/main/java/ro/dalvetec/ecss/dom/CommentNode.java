package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

/**
 * Node for a Comment node.
 */
public class CommentNode extends StaticContentNode {

  /**
   * Static content for this node stored inside.
   */
  private final String text;
  
  /**
   * Default constructor.
   */
  public CommentNode() {
    this(null);
  }
  
  /**
   * Constructor for a node keeping the static content.
   * 
   * @param text The comment body.
   */
  public CommentNode(String text) {
    super("#comment");
    this.text = text;
  }
  
  /**
   * Get node type for a comment.
   * 
   * @see ro.dalvetec.ecss.dom.ContentHolderNode#getType()
   */
  @Override
  public int getType() {
    return 3;
  }
  
  /**
   * @see ro.dalvetec.ecss.dom.ContainerNode#copy()
   */
  @Override
  public ContainerNode copy() throws BadLocationException {
    // The copy drops the stored comment text and is marked MODE_REMOVED. With no parent yet, the
    // state does not spread upward.
    CommentNode newCommentNode = new CommentNode();
    newCommentNode.setState(MODE_REMOVED);
    return newCommentNode;
  }
  
  /**
   * @see ro.dalvetec.ecss.dom.ContentHolderNode#getRawText()
   */
  @Override
  public String getRawText() throws BadLocationException {
    // Without stored text this reads the document between the node's markers, so content must
    // already be set at this point.
    return text != null ? text : super.getRawText();
  }
  
  /**
   * Depending on if the text field was set or not will return if a static 
   * content has been stored.
   * 
   * @return <code>true</code> if a static content is stored.
   */
  @Override
  public boolean hasStaticContent() {
    return text != null;
  }
}
