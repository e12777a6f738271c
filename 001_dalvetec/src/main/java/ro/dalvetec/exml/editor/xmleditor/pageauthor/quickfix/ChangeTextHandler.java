package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;

import ro.dalvetec.exml.editor.xmleditor.operations.ChangeTextNodeOperation;

/**
 * The change text handler.
 */
public class ChangeTextHandler {

  /**
   * Creates the change text handler.
   */
  public ChangeTextHandler(AuthorAccess authorAccess, XPathResolver xpathResolver) {
  }

  /**
   * Executes.
   */
  public int execute(ChangeTextNodeOperation changeTextNodeOperation) {
    return 0;
  }
}
