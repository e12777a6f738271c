package ro.dalvetec.ecss.webapp.auth;

/**
 * The application authentication manager.
 */
public class ApplicationAuthenticationManager {
  /**
   * Gets the application user store.
   */
  public Object getApplicationUserStore() {
    return null;
  }
}
