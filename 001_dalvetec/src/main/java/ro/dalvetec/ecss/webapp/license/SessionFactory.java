package ro.dalvetec.ecss.webapp.license;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;
import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.ecss.extensions.api.webapp.license.UserInfo;
import ro.dalvetec.ecss.extensions.api.webapp.license.UserNotLicensedException;
import ro.dalvetec.ecss.webapp.ModelRegistry;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;

/**
 * Keeps track of the sessions for the users.
 */
public class SessionFactory {
  /**
   * The logging instance.
   */
  private static final Logger LOG = LoggerFactory
      .getLogger(SessionFactory.class.getName());

  /**
   * The instance of the session factory.
   */
  private static SessionFactory instance = new SessionFactory();

  /**
   * The active user sessions, keyed by user id.
   */
  private final Map<String, WeakHashSet<AuthorDocumentModel>> sessionsByUser = new HashMap<>();

  /**
   * Configured static instance for normal operation, to be replaced in tests.
   * 
   * @param inst An instance to be used for tracking user activity sessions.
   */
  static void setInstance(SessionFactory inst) {
    // Affects every later getInstance call.
    instance = inst;
  }

  /**
   * Normal means of accessing an instance.
   * 
   * @return The single instance of this class.
   */
  public static SessionFactory getInstance() {
    return instance;
  }

  /**
   * A document has been opened and a document model created.
   * 
   * @param registry The registry used to display messages.
   */
  public synchronized void sessionActivated(ModelRegistry registry) {
    UserInfo user = LicenseUserManager.getInstance().getCurrentUserInfo();
    LOG.debug("session activated {}", user);
    // No current user is reported the same way as an unlicensed one, with an expiry message in the
    // registry.
    if (user == null) {
      showLicenseExpired(registry);
    } else {
      try {
        user.checkLicensed();
      } catch (UserNotLicensedException e) {
        LOG.debug("User not licensed exception", e);
        showLicenseExpired(registry);
      }
    }
  }

  /**
   * Adds a message informing that the license has expired.
   * 
   * @param registry All messages related to this model are displayed using this
   *          registry. AuthorDocumentModels that share a registry also share
   *          messages.
   */
  private static void showLicenseExpired(ModelRegistry registry) {
    WebappPluginWorkspace pluginWorkspace = (WebappPluginWorkspace) PluginWorkspaceProvider
        .getPluginWorkspace();
    PluginResourceBundle bundle = pluginWorkspace.getResourceBundle();
    WebappMessage lincenseExpired = new WebappMessage(2,
        bundle.getMessage("Licensing_problem"),
        bundle.getMessage("License_expired_inactivity"), true);
    LOG.debug("License expired {}", lincenseExpired.getMessage());
    registry.addMessage(lincenseExpired);
  }

  /**
   * Returns the list of models for open sessions for the currently logged in
   * user. If there is no current user, the list is empty.
   * 
   * @return The list of active sessions.
   */
  public synchronized List<AuthorDocumentModel> getActiveSessions() {
    UserInfo current = LicenseUserManager.getInstance().getCurrentUserInfo();
    List<AuthorDocumentModel> result = new ArrayList<>();
    if (current != null) {
      // Sessions are stored under the user string given to sessionCreated, so that string must
      // equal the user id for them to be found here.
      Set<AuthorDocumentModel> sessions = sessionsByUser.get(current.getId());
      if (sessions != null) {
        for (AuthorDocumentModel adm : sessions) {
          // WeakHashSet entries can disappear once a model is garbage collected, so null entries
          // are skipped.
          if (adm != null) {
            result.add(adm);
          }
        }
      }
    }
    return result;
  }

  /**
   * Destroys an access mediator.
   * 
   * @param model The model associated with the mediator.
   * @param user The user to which this mediator is associated.
   */
  public synchronized void sessionDestroyed(AuthorDocumentModel model,
      String user) {
    final Set<AuthorDocumentModel> sessions = sessionsByUser.get(user);
    int nSessions;
    if (sessions != null) {
      // If user has sessions active, deregister
      // current session. We only maintain sessions
      // that are currently live.
      sessions.remove(model);
    }
    nSessions = sessions == null ? 0 : sessions.size();
    LOG.debug("Session destroyed {} has {} sessions", user, nSessions);
    // Zero also covers a user who was never registered here.
    if (nSessions == 0) {
      /*
       * Release user's license immediately, as we know he has no active
       * sessions. His license might or might not be held but we can call this
       * unconditionally as this will have no effect in the latter case.
       */
      LicenseUserManager.getInstance().forceLogout(user);
    }

  }

  /**
   * Creates a mediator for a user, managing documents that are being accessed
   * in a Web Application.
   * 
   * @param model The model associated with the request.
   * @param user The user for which doing the request.
   * @return The mediator.
   */
  public synchronized LicensedUser sessionCreated(AuthorDocumentModel model,
      String user) {
    // The user is activated before the model is recorded, so a failure in activateUser leaves no
    // session behind.
    LicensedUser u = LicenseUserManager.getInstance().activateUser(user);
    Set<AuthorDocumentModel> sessions;
    // Models are held weakly, so a model dropped without sessionDestroyed leaves the set without
    // triggering forceLogout.
    sessions = sessionsByUser.computeIfAbsent(user, k -> new WeakHashSet<AuthorDocumentModel>());
    sessions.add(model);
    LOG.debug("Session created {} has {} sessions", user, sessions.size());
    return u;
  }
}
