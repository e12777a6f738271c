package ro.dalvetec.exml.addons.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.addons.licensing.ExtensionPredicate;
import ro.dalvetec.exml.addons.update.AddonsCheckPlanner;

/**
 * Handles the requests about add-ons (install, update, manage, import, required add-ons): plans
 * the work for the request and runs it in the background.
 */
public class AddonManager {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AddonManager.class.getName());

  /**
   * Why add-ons are handled.
   */
  public enum AddonRequestType {
    /**
     * The user asked to install new add-ons.
     */
    USER_REQUESTED_INSTALL_NEW,
    /**
     * The user asked to check for updates.
     */
    USER_REQUESTED_UPDATE_CHECKING,
    /**
     * The user asked to manage the installed add-ons.
     */
    USER_REQUESTED_MANAGE_CHECKING,
    /**
     * The periodic check for updates.
     */
    AUTOMATIC_UPDATE_CHECKING,
    /**
     * The add-ons of a previous version are imported.
     */
    IMPORT,
    /**
     * The add-ons the options require are installed.
     */
    REQUIRED_ADDONS_CHECK
  }

  /**
   * The single instance.
   */
  private static AddonManager instance;

  /**
   * Singleton.
   */
  private AddonManager() {
  }

  /**
   * Creates the single instance, when not done yet.
   */
  public static synchronized void initialize() {
    if (instance == null) {
      instance = new AddonManager();
    }
  }

  /**
   * @return The single instance.
   */
  public static synchronized AddonManager getInstance() {
    initialize();
    return instance;
  }

  /**
   * @param requestType Why add-ons are handled.
   */
  public void handleRequest(AddonRequestType requestType) {
    handleRequest(requestType, null);
  }

  /**
   * Plans the work for a request and runs it in the background.
   *
   * @param requestType Why add-ons are handled.
   * @param predicate Picks the add-ons to offer, <code>null</code> for all.
   */
  public void handleRequest(AddonRequestType requestType, ExtensionPredicate predicate) {
    new AddonsCheckPlanner().planCheck(requestType, predicate).ifPresent(task -> {
      Thread thread = new Thread(() -> {
        try {
          task.run();
        } catch (RuntimeException e) {
          logger.error(e.getMessage(), e);
        }
      }, "Add-ons " + requestType);
      thread.setDaemon(true);
      thread.start();
    });
  }
}
