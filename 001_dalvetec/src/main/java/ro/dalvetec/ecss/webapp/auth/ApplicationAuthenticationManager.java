package ro.dalvetec.ecss.webapp.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages the users that the web author's application authenticated, by session.
 */
public class ApplicationAuthenticationManager {

  /**
   * The users authenticated in each session.
   */
  public static class ApplicationUserStore {
    /** The authenticated user of each session. */
    private final Map<String, String> users = new ConcurrentHashMap<>();

    /**
     * Records the user authenticated in a session.
     *
     * @param sessionId The session.
     * @param user The user.
     */
    public void authenticate(String sessionId, String user) {
      users.put(sessionId, user);
    }

    /**
     * @param sessionId A session.
     * @return The user authenticated in it, or <code>null</code>.
     */
    public String getUser(String sessionId) {
      return sessionId != null ? users.get(sessionId) : null;
    }

    /**
     * Forgets the user of a session (when the session ends).
     *
     * @param sessionId The session.
     */
    public void revokeAuthentication(String sessionId) {
      if (sessionId != null) {
        users.remove(sessionId);
      }
    }
  }

  /** The users authenticated in each session. */
  private final ApplicationUserStore userStore = new ApplicationUserStore();

  /**
   * @return The users authenticated in each session.
   */
  public ApplicationUserStore getApplicationUserStore() {
    return userStore;
  }
}
