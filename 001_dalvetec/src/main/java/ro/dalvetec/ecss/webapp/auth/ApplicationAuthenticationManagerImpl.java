package ro.dalvetec.ecss.webapp.auth;

import ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl;

/**
 * The application authentication manager impl.
 */
public class ApplicationAuthenticationManagerImpl extends ApplicationAuthenticationManager {
  /** The webapp plugin workspace impl. */
  private WebappPluginWorkspaceImpl webappPluginWorkspaceImpl;

  /**
   * Constructor.
   */
  public ApplicationAuthenticationManagerImpl(WebappPluginWorkspaceImpl webappPluginWorkspaceImpl) {
    this.webappPluginWorkspaceImpl = webappPluginWorkspaceImpl;
  }
}
