package ro.dalvetec.exml.editor.services;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * Creates editors for new documents: the editor managers of the main window are editor
 * factories.
 */
public interface EditorFactory {

  /**
   * Creates an editor for a new document of a content type.
   *
   * @param contentType The content type, or the extension of the document.
   * @param initialContent The text of the new document, may be <code>null</code>.
   * @param templateName The name of the template the document comes from, may be
   *          <code>null</code>.
   * @return The editor, or <code>null</code> if it cannot be created.
   */
  EditorPageHost newEditorWithContentType(String contentType, String initialContent, String templateName);
}
