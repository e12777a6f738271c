package ro.dalvetec.ui.application;

/**
 * The workspace access.
 */
public class WorkspaceAccess {

  /**
   * Private constructor, static access only.
   */
  private WorkspaceAccess() {
  }
}
