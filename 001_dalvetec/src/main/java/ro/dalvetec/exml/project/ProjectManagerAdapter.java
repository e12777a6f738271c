package ro.dalvetec.exml.project;

import java.net.URL;

/**
 * The project manager adapter.
 */
public interface ProjectManagerAdapter {
  /**
   * Get project view.
   * @return The project view.
   */
  ProjectView getProjectView();

  /**
   * Get project url.
   * @return The project url.
   */
  URL getProjectUrl();
}
