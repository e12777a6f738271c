package ro.dalvetec.exml.workspace.authorpreview;

import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;

import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;

/**
 * The editing access.
 */
public interface EditingAccess extends AuthorEditorAccess {
  /**
   * Get editing context.
   * @return The editing context.
   */
  EditingSessionContext getEditingContext();
}
