package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;

/**
 * The reference node problems filter.
 */
public class ReferenceNodeProblemsFilter {

  /**
   * Creates the reference node problems filter.
   */
  public ReferenceNodeProblemsFilter(AuthorDocumentControllerImpl authorDocumentControllerImpl, ReferenceNodeHost referenceNodeHost, EditingSessionContext editingSessionContext) {
  }
}
