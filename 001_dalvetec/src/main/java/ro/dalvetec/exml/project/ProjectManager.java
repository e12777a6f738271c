package ro.dalvetec.exml.project;

import java.net.URL;
import ro.dalvetec.exml.FileHistory;

/**
 * The project manager.
 */
public interface ProjectManager {
  /**
   * Get project tree.
   * @return The project tree.
   */
  Object getProjectTree(); /*W6?*/

  /**
   * Get project.
   * @return The project.
   */
  Object getProject(); /*W6?*/

  /**
   * Get project view.
   * @return The project view.
   */
  Object getProjectView(); /*W6?*/

  /**
   * Remove project url listener.
   * @param urlListener The url listener.
   */
  void removeProjectUrlListener(ProjectUrlListener urlListener);

  /**
   * Add project url listener.
   * @param urlListener The url listener.
   */
  void addProjectUrlListener(ProjectUrlListener urlListener);

  /**
   * Get current project.
   * @return The current project.
   */
  Object getCurrentProject(); /*W6?*/

  /**
   * Get project url.
   * @return The project url.
   */
  URL getProjectUrl();

  /**
   * Get resource index.
   * @return The resource index.
   */
  ro.dalvetec.exml.project.resourcecache.index.ResourceIndex getResourceIndex();

  /**
   * Get project url.
   * @return The project url.
   */
  URL getProjectURL();

  /**
   * Get project data.
   * @return The project data.
   */
  Object getProjectData(); /*W6?*/

  /**
   * Open project.
   */
  void openProject();

  /**
   * Create new project.
   */
  void createNewProject();

  /**
   * Get project history.
   * @return The project history.
   */
  FileHistory getProjectHistory();

  /**
   * Get project url.
   * @param object The object.
   * @return The project url.
   */
  URL getProjectURL(Object object);
}
