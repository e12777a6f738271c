package ro.dalvetec.exml.editor.xmleditor.common.editor;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The editor manager listener.
 */
public interface EditorManagerListener {

  /**
   * Returns the syntax document.
   */
  SyntaxDocumentBase getSyntaxDocument();
}
