package ro.dalvetec.exml.project;

import ro.dalvetec.exml.options.ProjectLoadListener;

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
  ProjectTree getProjectTree();

  /**
   * Get project.
   * @return The project.
   */
  Project getProject();

  /**
   * Get project view.
   * @return The project view.
   */
  ProjectView getProjectView();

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
  URL getCurrentProject();

  /**
   * @return The URL of the project file, <code>null</code> while no project is loaded.
   */
  URL getCurrentProjectURL();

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
  ProjectData getProjectData();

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
  /**
   * Add project load listener.
   * @param projectLoadListener The project load listener.
   * @return The add project load listener.
   */
  void addProjectLoadListener(ProjectLoadListener projectLoadListener);
  /**
   * Get editing state.
   * @return The editing state.
   */
  ProjectEditingState getEditingState();
}
