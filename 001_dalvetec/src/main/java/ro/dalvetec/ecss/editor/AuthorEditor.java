package ro.dalvetec.ecss.editor;

import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.EditorListenerAdapter;

/**
 * The author editor.
 */
public interface AuthorEditor {
  /**
   * Add editor listener.
   */
  void addEditorListener(EditorListenerAdapter editorListenerAdapter);

  /**
   * Gets the author document node.
   */
  Object getAuthorDocumentNode();

  /**
   * Gets the author etag manager.
   */
  Object getAuthorEtagManager();

  /**
   * Gets the document.
   */
  Object getDocument();

  /**
   * Gets the editor component.
   */
  Object getEditorComponent();

  /**
   * Gets the extensions.
   */
  Object getExtensions();

  /**
   * Gets the undo manager.
   */
  Object getUndoManager();

  /**
   * Gets the url provider.
   */
  Object getUrlProvider();

  /**
   * Sets the author access supplier.
   */
  void setAuthorAccessSupplier(()->authorAccess ()->authorAccess);

  /**
   * Sets the document.
   */
  void setDocument(AuthorDocumentImpl authorDocumentImpl);

  /**
   * Sets the read only.
   */
  void setReadOnly(boolean flag);

  /**
   * Sets the reference expander.
   */
  void setReferenceExpander(ReferenceExpander referenceExpander);
}
