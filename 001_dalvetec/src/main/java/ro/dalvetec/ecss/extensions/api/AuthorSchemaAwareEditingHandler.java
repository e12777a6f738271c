package ro.dalvetec.ecss.extensions.api;

import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;

/**
 * Handles the edits of the visual editor as the schema of the document allows them: typing,
 * deleting, pasting, joining and unwrapping elements. Each method returns <code>true</code> when
 * it handled the edit, <code>false</code> to let the editor do it the plain way.
 */
public interface AuthorSchemaAwareEditingHandler {
  /**
   * A delete (Backspace or Delete) at an offset.
   *
   * @param offset The caret offset.
   * @param direction 2 for a forward delete, else backward.
   * @param access The author access.
   * @param wordMode <code>true</code> to delete a word.
   * @return <code>true</code> if the delete was handled.
   * @throws InvalidEditException The delete is not allowed.
   */
  boolean handleDelete(int offset, int direction, AuthorAccess access, boolean wordMode)
      throws InvalidEditException;

  /**
   * The deletion of the selected content.
   *
   * @param startOffset The start of the selection.
   * @param endOffset The end of the selection.
   * @param contentType How the content was deleted (3 for a backward delete).
   * @param access The author access.
   * @return <code>true</code> if the deletion was handled.
   * @throws InvalidEditException The deletion is not allowed.
   */
  boolean handleDeleteSelection(int startOffset, int endOffset, int contentType, AuthorAccess access)
      throws InvalidEditException;

  /**
   * The deletion of nodes.
   *
   * @param nodes The nodes.
   * @param contentType How the nodes were deleted.
   * @param access The author access.
   * @return <code>true</code> if the deletion was handled.
   * @throws InvalidEditException The deletion is not allowed.
   */
  boolean handleDeleteNodes(AuthorNode[] nodes, int contentType, AuthorAccess access)
      throws InvalidEditException;

  /**
   * Removes the tags of an element, keeping its content.
   *
   * @param node The element.
   * @param access The author access.
   * @return <code>true</code> if it was handled.
   * @throws InvalidEditException It is not allowed.
   */
  boolean handleDeleteElementTags(AuthorNode node, AuthorAccess access) throws InvalidEditException;

  /**
   * Joins elements: the content of the second ones goes at the end of the first.
   *
   * @param firstNode The first element.
   * @param secondNodes The elements joined to it.
   * @param access The author access.
   * @return <code>true</code> if it was handled.
   * @throws InvalidEditException It is not allowed.
   */
  boolean handleJoinElements(AuthorNode firstNode, List<AuthorNode> secondNodes, AuthorAccess access)
      throws InvalidEditException;

  /**
   * A character typed at an offset.
   *
   * @param offset The offset.
   * @param ch The character.
   * @param access The author access.
   * @return <code>true</code> if it was handled.
   * @throws InvalidEditException The typing is not allowed.
   */
  boolean handleTyping(int offset, char ch, AuthorAccess access) throws InvalidEditException;

  /**
   * A character typed at an offset, given by its code point.
   *
   * @param offset The offset.
   * @param codePoint The code point.
   * @param access The author access.
   * @return <code>true</code> if it was handled.
   * @throws InvalidEditException The typing is not allowed.
   */
  boolean handleCodePointTyping(int offset, int codePoint, AuthorAccess access)
      throws InvalidEditException;

  /**
   * A typed character that the schema does not allow where it was typed.
   *
   * @param offset The offset.
   * @param ch The character.
   * @param access The author access.
   * @return <code>true</code> if it was handled.
   * @throws InvalidEditException The typing is not allowed.
   */
  boolean handleTypingFallback(int offset, char ch, AuthorAccess access) throws InvalidEditException;

  /**
   * A typed code point that the schema does not allow where it was typed.
   *
   * @param offset The offset.
   * @param codePoint The code point.
   * @param access The author access.
   * @return <code>true</code> if it was handled.
   * @throws InvalidEditException The typing is not allowed.
   */
  boolean handleCodePointTypingFallback(int offset, int codePoint, AuthorAccess access)
      throws InvalidEditException;

  /**
   * The paste or drop of fragments.
   *
   * @param offset The offset.
   * @param frags The fragments.
   * @param insertLocType Where they are inserted.
   * @param access The author access.
   * @return <code>true</code> if it was handled.
   * @throws InvalidEditException The paste is not allowed.
   */
  boolean handlePasteFragment(int offset, AuthorDocumentFragment[] frags, int insertLocType,
      AuthorAccess access) throws InvalidEditException;

  /**
   * Creates the fragment copied or cut from a range.
   *
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   * @param contentType Why the fragment is created.
   * @param access The author access.
   * @return The fragment.
   * @throws BadLocationException An offset is outside the document.
   */
  AuthorDocumentFragment handleCreateDocumentFragment(int startOffset, int endOffset, int contentType,
      AuthorAccess access) throws BadLocationException;

  /**
   * @return The result of the last edit that was handled, <code>null</code> when none.
   */
  SchemaAwareHandlerResult getLastResult();
}
