package ro.dalvetec.ecss.extensions.api.access;

import java.io.Reader;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.AuthorCaretListener;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandler;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionModel;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * The author editor access.
 */
public interface AuthorEditorAccess {
  /**
   * Add author caret listener.
   */
  void addAuthorCaretListener(AuthorCaretListener authorCaretListener);

  /**
   * Delete selection.
   */
  void deleteSelection();

  /**
   * Gets the author selection model.
   */
  AuthorSelectionModel getAuthorSelectionModel();

  /**
   * Widens a range so it starts and ends in the same element.
   *
   * @param start The offset the range starts at.
   * @param end The offset the range ends at.
   * @return The start and end offsets of the balanced range.
   */
  int[] getBalancedSelection(int start, int end);

  /**
   * Gets the caret offset.
   */
  int getCaretOffset();

  /**
   * Gets the default author schema aware editing handler.
   */
  AuthorSchemaAwareEditingHandler getDefaultAuthorSchemaAwareEditingHandler();

  /**
   * Gets the document type information.
   */
  DocumentTypeInformation getDocumentTypeInformation();

  /**
   * Gets the editing context.
   */
  EditingSessionContext getEditingContext();

  /**
   * Gets the editor location.
   */
  java.net.URL getEditorLocation();

  /**
   * Gets the encoding for serialization.
   */
  String getEncodingForSerialization();

  /**
   * Gets the extensions bundle.
   */
  ExtensionsBundle getExtensionsBundle();

  /**
   * Gets the fully selected node.
   */
  AuthorNode getFullySelectedNode();

  /**
   * Gets the parent editor.
   */
  WSEditor getParentEditor();

  /**
   * Gets the selected text.
   */
  String getSelectedText();

  /**
   * Gets the selection end.
   */
  int getSelectionEnd();

  /**
   * Gets the selection start.
   */
  int getSelectionStart();

  /**
   * Gets the styles.
   */
  Styles getStyles(AuthorNode authorNode);

  /**
   * Has selection.
   */
  boolean hasSelection();

  /**
   * Tells if editable.
   */
  boolean isEditable();

  /**
   * @param offset A document offset.
   * @return The area the offset is laid out in, or <code>null</code> if it is not shown.
   */
  Rectangle modelToViewRectangle(int offset);

  /**
   * Lays out and paints again the given node (the whole document for the document node).
   * @param authorNode The node to refresh.
   */
  void refresh(AuthorNode authorNode);

  /**
   * Replaces the document content with the content read.
   * @param reader The new content.
   * @param discardUndoableEdits <code>true</code> to discard the undoable edits made so far.
   */
  void reloadContent(Reader reader, boolean discardUndoableEdits);

  /**
   * Remove author caret listener.
   */
  void removeAuthorCaretListener(AuthorCaretListener authorCaretListener);

  /**
   * Scrolls the view so that the area is visible.
   * @param rectangle An area, as given by {@link #modelToViewRectangle(int)}.
   */
  void scrollToRectangle(Rectangle rectangle);

  /**
   * Moves the caret.
   *
   * @param offset The new caret offset.
   */
  void setCaretPosition(int offset);

  /**
   * Sets the read only.
   */
  void setReadOnly(ReadOnlyReason readOnlyReason);

  /**
   * Turns off editing, giving the message as the reason.
   * @param message The reason shown to the user.
   */
  void setReadOnly(String message);

  /**
   * @return The start and end offsets of the word at the caret, or <code>null</code>.
   */
  int[] getWordAtCaret();

  /**
   * @param offset An offset in referenced content.
   * @param internal <code>true</code> for the internal form of the URL.
   * @return The URL of the referenced content at the offset.
   */
  java.net.URL buildURLForReferencedContent(int offset, boolean internal);

  /**
   * @param offset An offset.
   * @return An anchor that keeps its place in the document while it is edited.
   * @throws javax.swing.text.BadLocationException When the offset is outside the document.
   */
  ro.dalvetec.exml.workspace.api.editor.page.Anchor createAnchor(int offset)
      throws javax.swing.text.BadLocationException;

  /**
   * @param anchor An anchor made by {@link #createAnchor(int)}.
   * @return Its offset now.
   * @throws javax.swing.text.BadLocationException When the anchor is no longer in the document.
   */
  int getOffsetForAnchor(ro.dalvetec.exml.workspace.api.editor.page.Anchor anchor)
      throws javax.swing.text.BadLocationException;

  /**
   * @return Saves the changes made in referenced content; may be <code>null</code>.
   */
  ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.UnsavedReferenceSaver
      getUnsavedContentReferenceManager();

  /**
   * @return <code>true</code> if the document was changed since it was opened or saved.
   */
  boolean isModified();
}
