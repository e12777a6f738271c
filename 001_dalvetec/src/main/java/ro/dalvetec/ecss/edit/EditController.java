package ro.dalvetec.ecss.edit;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.strictediting.DescriptionFactory;
import ro.dalvetec.ecss.view.SentinelInfo;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;

/**
 * The edit controller: the editing operations of an author document, as the document controller
 * ({@link ro.dalvetec.ecss.document.AuthorDocumentControllerImpl}) offers them. Offsets are those
 * of the document content, a node's start and end markers included; an end offset is inclusive.
 */
public interface EditController extends ro.dalvetec.ecss.view.LayoutInfo {
  /**
   * @param endOffset The end offset of a range, inclusive.
   * @param startOffset The start offset of the range.
   * @return The end offset moved out of the nodes that are only partly in the range.
   */
  int adjustEndOffset(int endOffset, int startOffset);

  /**
   * @param startOffset The start offset of a range.
   * @param endOffset The end offset of the range, inclusive.
   * @return The start offset moved out of the nodes that are only partly in the range.
   */
  int adjustStartOffset(int startOffset, int endOffset);

  /**
   * Begins an edit that is undone as one.
   */
  void beginCompoundEdit();

  /**
   * Ends the edit begun by {@link #beginCompoundEdit()}.
   */
  void endCompoundEdit();

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset, inclusive.
   * @return A copy of the content between the offsets.
   * @throws BadLocationException An offset is outside the document.
   */
  AuthorDocumentFragment createDocumentFragment(int startOffset, int endOffset) throws BadLocationException;

  /**
   * @param authorNode A node.
   * @param createNodeFragment <code>true</code> to copy the node with its content,
   *          <code>false</code> for the node alone (its name and attributes), with no content.
   * @return A copy of the node.
   * @throws BadLocationException The node is outside the document.
   */
  AuthorDocumentFragment createDocumentFragment(AuthorNode authorNode, boolean createNodeFragment)
      throws BadLocationException;

  /**
   * Deletes the content between two offsets, both included (tracked as a deletion while changes
   * are tracked), and puts the caret where the deletion went.
   *
   * @param startOffset The start offset.
   * @param endOffset The end offset, inclusive.
   * @param backward <code>true</code> when deleting backward: the caret stays at the start of
   * a tracked deletion, else it goes past its end.
   * @return <code>true</code> if the content was deleted.
   */
  boolean deleteInterval(int startOffset, int endOffset, boolean backward);

  /**
   * Deletes the content between two offsets, both included.
   *
   * @param startOffset The start offset.
   * @param endOffset The end offset, inclusive.
   * @param removeSource <code>true</code> to remove it for good, even while changes are tracked
   * (the content moves elsewhere), <code>false</code> to delete it as the user would.
   * @return <code>true</code> if the content was deleted.
   */
  boolean deleteContent(int startOffset, int endOffset, boolean removeSource);

  /**
   * Moves the caret after an edit; undo and redo move it back and forth.
   *
   * @param offset The new caret offset.
   * @param previousOffset The caret offset before the edit.
   */
  void setCaret(int offset, int previousOffset);

  /**
   * @param offset The offset a delete reaches.
   * @return The node whose marker is at the offset (the delete reaches that node's structure),
   * <code>null</code> when the offset is in text.
   * @throws BadLocationException The offset is outside the document.
   */
  DeleteTarget getDeleteTarget(int offset) throws BadLocationException;

  /**
   * @return The rules the schema aware editing of the document follows.
   */
  ro.dalvetec.ecss.strictediting.ContentRules getContentRules();

  /**
   * @param fragment A fragment.
   * @return The content of the fragment's only top element, without it; the fragment itself when
   * it is not one element.
   * @throws BadLocationException When the fragment's content cannot be read.
   */
  ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment unwrapDocumentFragment(
      ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment fragment)
      throws javax.swing.text.BadLocationException;

  /**
   * Deletes a node.
   *
   * @param authorNode The node.
   * @return <code>true</code> if it was deleted.
   */
  boolean deleteNode(AuthorNode authorNode);

  /**
   * @return The edited document.
   */
  AuthorDocumentImpl getAuthorDocumentNode();

  /**
   * @param offset An offset.
   * @return The deepest node whose content holds the offset.
   */
  ContainerNode getContainerNodeAtOffset(int offset);

  /**
   * @return The factory describing fragments for the schema aware editing.
   */
  DescriptionFactory getDescriptionFactory();

  /**
   * @return The edited document.
   */
  AuthorDocumentImpl getDocument();

  /**
   * @param offset An offset.
   * @return The deepest node whose content holds the offset, <code>null</code> outside the document.
   */
  ContainerNode getNodeAt(int offset) throws BadLocationException;

  /**
   * @param offset An offset.
   * @return The deepest node whose content holds the offset.
   * @throws BadLocationException The offset is outside the document.
   */
  AuthorNode getNodeAtOffset(int offset) throws BadLocationException;

  /**
   * @return Why the document is read-only, <code>null</code> if no reason was given.
   */
  ReadOnlyReason getReadOnlyReason();

  /**
   * @param offset An offset.
   * @return The sentinel (node marker) at the offset, <code>null</code> if there is none.
   */
  SentinelInfo getSentinelInfo(int offset);

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset, inclusive.
   * @return The text between the offsets, without the node markers.
   * @throws BadLocationException An offset is outside the document.
   */
  String getTextContent(int startOffset, int endOffset) throws BadLocationException;

  /**
   * Inserts a fragment.
   *
   * @param offset Where.
   * @param authorDocumentFragment The fragment.
   */
  void insertFragment(int offset, AuthorDocumentFragment authorDocumentFragment);

  /**
   * Inserts text.
   *
   * @param offset Where.
   * @param text The text.
   */
  void insertText(int offset, String text);
}
