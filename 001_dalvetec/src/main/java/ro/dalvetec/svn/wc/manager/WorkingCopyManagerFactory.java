package ro.dalvetec.svn.wc.manager;

/**
 * Gives the working copy manager of the SVN client.
 */
public class WorkingCopyManagerFactory {

  /**
   * The manager.
   */
  private static final WorkingCopyManager MANAGER = new WorkingCopyManager();

  /**
   * Utility class.
   */
  private WorkingCopyManagerFactory() {
  }

  /**
   * @return The working copy manager.
   */
  public static WorkingCopyManager getManager() {
    return MANAGER;
  }
}
