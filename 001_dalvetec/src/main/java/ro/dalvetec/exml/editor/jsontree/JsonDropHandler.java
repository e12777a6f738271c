package ro.dalvetec.exml.editor.jsontree;

import javax.swing.text.BadLocationException;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.outline.OutlineDropHandler;
import ro.dalvetec.outline.ITokenItem;

/**
 * Moves or copies the JSON items dragged in the outline tree of a JSON document, keeping the
 * commas between the items of the objects and arrays right.
 */
public class JsonDropHandler extends OutlineDropHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JsonDropHandler.class.getName());

  /**
   * Drops the item before the destination item, or, when not before, at the end of the
   * destination object or array (after the destination when it holds no items).
   *
   * @see ro.dalvetec.exml.editor.outline.OutlineDropHandler#performDrop(javax.swing.tree.TreePath, java.lang.Object, boolean, boolean)
   */
  @Override
  protected void performDrop(TreePath dropPath, Object dragPath, boolean before, boolean move) {
    if (document == null) {
      logger.error("Document is null");
      return;
    }
    ITokenItem destNode = (ITokenItem) dropPath.getLastPathComponent();
    ITokenItem sourceNode = (ITokenItem) dragPath;
    String sourceText = "";
    try {
      if (undoListener != null) {
        undoListener.beginCompoundEdit();
      }
      int[] source = range(sourceNode);
      int[] dest = range(destNode);
      // An item cannot be dropped into itself.
      if (dest[0] >= source[0] && dest[1] <= source[1]) {
        return;
      }
      sourceText = document.getText(source[0], source[1] - source[0]);

      int destOffset;
      String inserted;
      ITokenItem closing = destNode.getMatchingTokenItem();
      if (before) {
        destOffset = dest[0];
        inserted = sourceText + ", ";
      } else if (closing != null) {
        // At the end of the object or array, after a comma if it already holds items.
        destOffset = offsetOf(closing);
        int contentStart = offsetOf(destNode) + destNode.getLength();
        boolean empty = document.getText(contentStart, destOffset - contentStart).trim().isEmpty();
        inserted = empty ? sourceText : ", " + sourceText;
      } else {
        destOffset = dest[1];
        inserted = ", " + sourceText;
      }

      if (move) {
        int[] removed = JsonDeletionAdjuster.adjustDeleteInterval(source, document);
        int removedLength = removed[1] - removed[0];
        document.remove(removed[0], removedLength);
        // The removal shifts a destination that follows it.
        if (removed[0] < destOffset) {
          destOffset -= removedLength;
        }
      }
      document.insertString(destOffset, inserted, null);
      dropOffset = inserted.startsWith(", ") ? destOffset + 2 : destOffset;
    } catch (BadLocationException e) {
      logger.error("Cannot drop : " + e, e);
    } finally {
      if (undoListener != null) {
        undoListener.endCompoundEdit(dropOffset, sourceText.length());
        dropOffset = -1;
      }
    }
  }

  /**
   * @param node An item of the outline.
   * @return Its start offset and its end offset (exclusive), after its closing token for an
   * object or array.
   * @throws BadLocationException When the item is not in the document.
   */
  private int[] range(ITokenItem node) throws BadLocationException {
    ITokenItem end = node.getMatchingTokenItem() != null ? node.getMatchingTokenItem() : node;
    return new int[] {offsetOf(node), offsetOf(end) + end.getLength()};
  }

  /**
   * @param token A token.
   * @return Its offset in the document (token lines are numbered from 0).
   * @throws BadLocationException When the token is not in the document.
   */
  private int offsetOf(ITokenItem token) throws BadLocationException {
    return document.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn();
  }
}
