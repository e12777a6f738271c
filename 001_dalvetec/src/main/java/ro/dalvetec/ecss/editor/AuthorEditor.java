package ro.dalvetec.ecss.editor;

import ro.dalvetec.ecss.component.ExpansionResult;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;

/**
 * The author editor.
 */
public interface AuthorEditor extends AuthorDocumentController {
  /**
   * Add editor listener.
   */
  void addEditorListener(Object value);

  /**
   * Expand references.
   */
  ExpansionResult expandReferences(ContainerNode containerNode, boolean flag);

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
   * Reset references.
   */
  void resetReferences(ContainerNode containerNode, boolean flag);

  /**
   * Sets the author access supplier.
   */
  void setAuthorAccessSupplier(Object value);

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
