package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;

/**
 * The reference node problems filter.
 */
public class ReferenceNodeProblemsFilter extends ValidationProblemsFilter {

  /**
   * Creates the reference node problems filter.
   */
  public ReferenceNodeProblemsFilter(AuthorDocumentControllerImpl authorDocumentControllerImpl, ReferenceNodeHost referenceNodeHost, EditingSessionContext editingSessionContext) {
  }
}
