package ro.dalvetec.exml.workspace.authorpreview;

import java.io.Reader;
import java.net.URL;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.AuthorCaretListener;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandler;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionModel;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.UnsavedReferenceSaver;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.exml.workspace.api.editor.page.Anchor;

/**
 * The editing access: an editor access with no editor view behind it, which gives only an
 * editing context (for instance the key manager used to resolve key references outside an
 * editor). It has no caret, no selection and no document view: its queries answer so, and the
 * operations that need a view are not supported.
 */
public interface EditingAccess extends AuthorEditorAccess {
  /**
   * Get editing context.
   * @return The editing context.
   */
  @Override
  EditingSessionContext getEditingContext();

  /** No caret: nothing to listen to. */
  @Override
  default void addAuthorCaretListener(AuthorCaretListener authorCaretListener) {
    // No caret moves without an editor view.
  }

  /** No caret: nothing to listen to. */
  @Override
  default void removeAuthorCaretListener(AuthorCaretListener authorCaretListener) {
    // No caret moves without an editor view.
  }

  /** Not supported: there is no selection. */
  @Override
  default void deleteSelection() {
    throw new UnsupportedOperationException("No editor view");
  }

  /** @return <code>null</code>, there is no selection model. */
  @Override
  default AuthorSelectionModel getAuthorSelectionModel() {
    return null;
  }

  /** @return The given interval, as there are no nodes to balance it against. */
  @Override
  default int[] getBalancedSelection(int start, int end) {
    return new int[] {start, end};
  }

  /** @return 0, the caret of an empty view. */
  @Override
  default int getCaretOffset() {
    return 0;
  }

  /** @return <code>null</code>, no document type handles the editing. */
  @Override
  default AuthorSchemaAwareEditingHandler getDefaultAuthorSchemaAwareEditingHandler() {
    return null;
  }

  /** @return <code>null</code>, no document type is associated. */
  @Override
  default DocumentTypeInformation getDocumentTypeInformation() {
    return null;
  }

  /** @return <code>null</code>, no document is open. */
  @Override
  default URL getEditorLocation() {
    return null;
  }

  /** @return <code>null</code>, the default encoding is used. */
  @Override
  default String getEncodingForSerialization() {
    return null;
  }

  /** @return <code>null</code>, no extensions are loaded. */
  @Override
  default ExtensionsBundle getExtensionsBundle() {
    return null;
  }

  /** @return <code>null</code>, nothing is selected. */
  @Override
  default AuthorNode getFullySelectedNode() {
    return null;
  }

  /** @return <code>null</code>, there is no editor. */
  @Override
  default WSEditor getParentEditor() {
    return null;
  }

  /** @return <code>null</code>, nothing is selected. */
  @Override
  default String getSelectedText() {
    return null;
  }

  /** @return The caret offset, as nothing is selected. */
  @Override
  default int getSelectionEnd() {
    return getCaretOffset();
  }

  /** @return The caret offset, as nothing is selected. */
  @Override
  default int getSelectionStart() {
    return getCaretOffset();
  }

  /** @return <code>null</code>, nothing is laid out. */
  @Override
  default Styles getStyles(AuthorNode authorNode) {
    return null;
  }

  /** @return <code>false</code>, nothing is selected. */
  @Override
  default boolean hasSelection() {
    return false;
  }

  /** @return <code>false</code>, there is no view to edit in. */
  @Override
  default boolean isEditable() {
    return false;
  }

  /** @return <code>null</code>, nothing is laid out. */
  @Override
  default Rectangle modelToViewRectangle(int offset) {
    return null;
  }

  /** Nothing is laid out, so nothing is refreshed. */
  @Override
  default void refresh(AuthorNode authorNode) {
    // No view to refresh.
  }

  /** Not supported: there is no document to reload. */
  @Override
  default void reloadContent(Reader reader, boolean discardUndoableEdits) {
    throw new UnsupportedOperationException("No editor view");
  }

  /** Nothing is laid out, so nothing scrolls. */
  @Override
  default void scrollToRectangle(Rectangle rectangle) {
    // No view to scroll.
  }

  /** Not supported: there is no caret. */
  @Override
  default void setCaretPosition(int offset) {
    throw new UnsupportedOperationException("No editor view");
  }

  /** There is no view whose editing could be turned off. */
  @Override
  default void setReadOnly(ReadOnlyReason readOnlyReason) {
    // Already not editable.
  }

  /** There is no view whose editing could be turned off. */
  @Override
  default void setReadOnly(String message) {
    // Already not editable.
  }

  /** @return <code>null</code>, there is no word at the caret of an empty view. */
  @Override
  default int[] getWordAtCaret() {
    return null;
  }

  /** @return <code>null</code>, no referenced content is shown. */
  @Override
  default URL buildURLForReferencedContent(int offset, boolean internal) {
    return null;
  }

  /** Not supported: there is no document to anchor in. */
  @Override
  default Anchor createAnchor(int offset) {
    throw new UnsupportedOperationException("No editor view");
  }

  /** Not supported: there is no document to anchor in. */
  @Override
  default int getOffsetForAnchor(Anchor anchor) {
    throw new UnsupportedOperationException("No editor view");
  }

  /** @return <code>null</code>, no referenced content is edited. */
  @Override
  default UnsavedReferenceSaver getUnsavedContentReferenceManager() {
    return null;
  }

  /** @return <code>false</code>, nothing was edited. */
  @Override
  default boolean isModified() {
    return false;
  }
}
