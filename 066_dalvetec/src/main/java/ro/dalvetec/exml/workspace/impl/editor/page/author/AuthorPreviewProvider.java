package ro.dalvetec.exml.workspace.impl.editor.page.author;

import ro.dalvetec.exml.workspace.project.WorkspaceViewManager;

/**
 * The author preview provider.
 */
public class AuthorPreviewProvider {
  /** The workspace view manager. */
  private WorkspaceViewManager workspaceViewManager;

  /**
   * Constructor.
   * @param workspaceViewManager The workspace view manager.
   */
  public AuthorPreviewProvider(WorkspaceViewManager workspaceViewManager) {
    this.workspaceViewManager = workspaceViewManager;
  }
}
