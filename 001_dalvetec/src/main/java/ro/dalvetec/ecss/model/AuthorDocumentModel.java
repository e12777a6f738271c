package ro.dalvetec.ecss.model;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import ro.dalvetec.document.CompoundEditSupport;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl.HistoryManager;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorEtagManager;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.NodeChangeEvent;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;

/**
 * The author document model.
 */
public interface AuthorDocumentModel {
  /**
   * Begin compound edit.
   */
  void beginCompoundEdit();

  /**
   * Create position in content.
   *
   * @throws BadLocationException When the offset is not in the content.
   */
  Position createPositionInContent(int value) throws BadLocationException;

  /**
   * End compound edit.
   */
  void endCompoundEdit();

  /**
   * Get the edited document.
   * @return The document node.
   */
  AuthorDocumentImpl getDocument();

  /**
   * @return <code>true</code> when the document may not be changed.
   */
  boolean isReadOnly();

  /**
   * Makes the document read-only or editable.
   *
   * @param readOnly <code>true</code> when the document may not be changed.
   * @param reason Why it is read-only, <code>null</code> for none.
   */
  void setReadOnlyState(boolean readOnly, ReadOnlyReason reason);

  /**
   * @return Why the document is read-only, <code>null</code> when it is editable or no reason was
   * given.
   */
  ReadOnlyReason getCurrentReadOnlyReason();

  /**
   * The rendering of a node is no longer valid.
   *
   * @param node The node.
   */
  void invalidateNode(ContainerNode node);

  /**
   * Tells the listeners of the document that a node changed.
   *
   * @param event The change.
   */
  void fireNodeChanged(NodeChangeEvent event);

  /**
   * @return The filter of the nodes that the navigation skips, or <code>null</code>.
   */
  Object getNodeFilter();

  /**
   * @return The support whose update level is the number of open compound edits.
   */
  CompoundEditSupport getCompoundEditSupport();

  /**
   * @return The document node.
   */
  AuthorDocumentImpl getAuthorDocumentNode();

  /**
   * @param offset An offset in the content.
   * @return The innermost node that holds the offset.
   * @throws BadLocationException When the offset is not in the content.
   */
  ContainerNode getNodeAtOffset(int offset) throws BadLocationException;

  /**
   * @return The edit history, with the save point of the document.
   */
  HistoryManager getUndoManager();

  /**
   * @return The keeper of the document's ETag.
   */
  AuthorEtagManager getAuthorEtagManager();
}
