package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;

import ro.dalvetec.exml.editor.xmleditor.operations.InsertXMLFragmentOperation;

/**
 * The insert fragment handler.
 */
public class InsertFragmentHandler {

  /**
   * Creates the insert fragment handler.
   */
  public InsertFragmentHandler(AuthorAccess authorAccess, XPathResolver xpathResolver) {
  }

  /**
   * Executes.
   */
  public int execute(InsertXMLFragmentOperation insertXMLFragmentOperation) {
    return 0;
  }
}
