package ro.dalvetec.exml.editor.xmleditor.page.text;

import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The text page.
 */
public interface TextPage {

  /**
   * Returns the syntax document.
   */
  SyntaxDocumentBase getSyntaxDocument();
}
