package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * The editor context.
 */
public interface EditorContext {

  /**
   * Returns the document type provider.
   */
  DocumentTypeProvider getDocumentTypeProvider();
}
