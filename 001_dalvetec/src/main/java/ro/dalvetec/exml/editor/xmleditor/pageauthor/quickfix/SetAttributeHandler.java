package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;

import ro.dalvetec.ecss.component.EditAttributesSupport;

import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;

/**
 * The set attribute handler.
 */
public class SetAttributeHandler {

  /**
   * Executes.
   */
  public int execute(SetAttributeOperation setAttributeOperation) {
    return 0;
  }

  /**
   * Creates the set attribute handler.
   */
  public SetAttributeHandler(AuthorAccess authorAccess, EditAttributesSupport iEditAttributesSupport, XPathResolver xpathResolver) {
  }
}
