package ro.dalvetec.db.actions;

import ro.dalvetec.exml.workspace.internal.access.EditorAccess;

/**
 * An action that exports the content of a node into an editor.
 */
public interface ExportableAction extends DbAction {

  /**
   * @param editor The editor that receives the export.
   */
  void setEditor(EditorAccess editor);
}
