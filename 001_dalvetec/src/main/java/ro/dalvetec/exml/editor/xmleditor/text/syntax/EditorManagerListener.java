package ro.dalvetec.exml.editor.xmleditor.text.syntax;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Gives the syntax document of an editor's text (the text page provides it).
 */
public interface EditorManagerListener {

  /**
   * @return The syntax document of the text.
   */
  SyntaxDocumentBase getSyntaxDocument();
}
