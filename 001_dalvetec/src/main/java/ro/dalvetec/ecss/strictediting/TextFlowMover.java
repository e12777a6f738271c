package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Moves over the content of a document as it flows in the view, one offset at a time, forward or
 * backward between two offsets: the characters of the text and the sentinels of the nodes (given
 * as <code>'\0'</code>), leaving out what is not shown (the content of the nodes displayed as
 * <code>none</code>) and, when asked, the white space that the layout collapses.
 */
public class TextFlowMover {
  /** Gives the content of the document. */
  private final EditController contentController;

  /** Gives the nodes at the offsets. */
  private final EditController nodeController;

  /** The styles of the document, may be <code>null</code>. */
  private final CssStyleTree styles;

  /** The first offset of the range, included. */
  private final int startOffset;

  /** The last offset of the range, included. */
  private final int endOffset;

  /** <code>true</code> to move from the start to the end, <code>false</code> backward. */
  private final boolean forward;

  /** <code>true</code> to leave out the white space that the layout collapses. */
  private final boolean skipCollapsedWhitespace;

  /** The offset reached. */
  private int offset;

  /** The character at the offset reached. */
  private char character;

  /**
   * Constructor.
   *
   * @param contentController Gives the content of the document.
   * @param nodeController Gives the nodes at the offsets.
   * @param styles The styles of the document, may be <code>null</code>.
   * @param startOffset The first offset of the range, included.
   * @param endOffset The last offset of the range, included.
   * @param forward <code>true</code> to move from the start to the end, <code>false</code> from
   *          the end to the start.
   * @param skipCollapsedWhitespace <code>true</code> to leave out the white space the layout
   *          collapses (not in a <code>pre</code> element).
   */
  public TextFlowMover(EditController contentController, EditController nodeController,
      CssStyleTree styles, int startOffset, int endOffset, boolean forward,
      boolean skipCollapsedWhitespace) {
    this.contentController = contentController;
    this.nodeController = nodeController;
    this.styles = styles;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.forward = forward;
    this.skipCollapsedWhitespace = skipCollapsedWhitespace;
    this.offset = forward ? startOffset - 1 : endOffset + 1;
  }

  /**
   * @return The character at the offset reached: <code>'\0'</code> for a sentinel.
   */
  public char getCharacter() {
    return character;
  }

  /**
   * @return The offset reached.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Moves to the next offset shown in the range.
   *
   * @return <code>false</code> when the range ends.
   */
  public boolean next() {
    while (true) {
      offset += forward ? 1 : -1;
      if (offset < startOffset || offset > endOffset || offset < 0) {
        return false;
      }
      char c;
      try {
        c = contentController.getDocument().getContent().getString(offset, 1).charAt(0);
      } catch (BadLocationException | RuntimeException e) {
        return false;
      }
      ContainerNode node = nodeController.getContainerNodeAtOffset(offset);
      if (isHidden(node)) {
        continue;
      }
      if (c != '\0' && skipCollapsedWhitespace && Character.isWhitespace(c) && !isPreserving(node)) {
        continue;
      }
      character = c;
      return true;
    }
  }

  /**
   * @return <code>true</code> if the node or one that holds it is displayed as <code>none</code>.
   */
  private boolean isHidden(AuthorNode node) {
    for (AuthorNode n = node; styles != null && n instanceof AuthorParentNode
        && n.getType() == AuthorNode.NODE_TYPE_ELEMENT; n = n.getParent()) {
      Styles nodeStyles = styles.getStyles((AuthorParentNode) n);
      if (nodeStyles != null && "none".equals(nodeStyles.getDisplay())) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return <code>true</code> if the white space of the node is kept as written.
   */
  private boolean isPreserving(AuthorNode node) {
    Styles nodeStyles = styles != null && node instanceof AuthorParentNode
        ? styles.getStyles((AuthorParentNode) node) : null;
    return nodeStyles != null && nodeStyles.getWhitespace().startsWith("pre");
  }
}
