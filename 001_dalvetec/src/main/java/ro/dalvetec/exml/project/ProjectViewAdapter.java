package ro.dalvetec.exml.project;

import java.net.URL;

/**
 * The project view adapter.
 */
public interface ProjectViewAdapter {
  /**
   * Get project url.
   * @return The project url.
   */
  URL getProjectUrl();
}
