package ro.dalvetec.exml.project.quickfix;

import java.net.URL;

/**
 * The project manager.
 */
public class ProjectManager {
  /** The shared instance. */
  private static ProjectManager instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized ProjectManager getInstance() {
    if (instance == null) {
      instance = new ProjectManager();
    }
    return instance;
  }
}
