package ro.dalvetec.exml.workspace.impl.editor.page.author;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

import ro.dalvetec.exml.workspace.api.editor.page.author.AuthorPreviewComponentProvider;

import ro.dalvetec.exml.workspace.project.WorkspaceViewManager;

/**
 * The author preview provider.
 */
public class AuthorPreviewProvider implements AuthorPreviewComponentProvider {
  /** The workspace view manager. */
  private WorkspaceViewManager workspaceViewManager;

  /**
   * Constructor.
   * @param workspaceViewManager The workspace view manager.
   */
  public AuthorPreviewProvider(WorkspaceViewManager workspaceViewManager) {
    this.workspaceViewManager = workspaceViewManager;
  }

  @Override
  public void load(URL url, Reader reader) throws IOException {
    // W6 TODO
  }

  @Override
  public Object getComponent() {
    // W6 TODO
    return null;
  }

  @Override
  public AuthorAccess getAuthorAccess() {
    // W6 TODO
    return null;
  }
}
