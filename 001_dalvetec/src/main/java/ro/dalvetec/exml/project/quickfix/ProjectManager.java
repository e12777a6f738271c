package ro.dalvetec.exml.project.quickfix;

/**
 * The project manager.
 */
public class ProjectManager {
  /**
   * Get instance.
   * @return The instance.
   */
  public static Object getInstance() { /*W6?*/
    // W6 TODO
    return null;
  }
}
