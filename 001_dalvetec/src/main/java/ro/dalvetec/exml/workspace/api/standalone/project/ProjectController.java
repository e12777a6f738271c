package ro.dalvetec.exml.workspace.api.standalone.project;

import java.io.File;
import java.net.URL;
import java.util.Iterator;

/**
 * The project controller.
 */
public interface ProjectController {
  /**
   * Remove pop up menu customizer.
   * @param customizer The customizer.
   */
  void removePopUpMenuCustomizer(ProjectPopupMenuCustomizer customizer);

  /**
   * Get selected files.
   * @return The selected files.
   */
  File[] getSelectedFiles();

  /**
   * Add pop up menu customizer.
   * @param customizer The customizer.
   */
  void addPopUpMenuCustomizer(ProjectPopupMenuCustomizer customizer);

  /**
   * Refresh folders.
   * @param files The files.
   */
  void refreshFolders(File[] files);

  /**
   * Add links to folders in project root.
   * @param files The files.
   */
  void addLinksToFoldersInProjectRoot(File[] files);

  /**
   * Add renderer customizer.
   * @param customizer The customizer.
   */
  void addRendererCustomizer(ProjectRendererCustomizer customizer);

  /**
   * Remove renderer customizer.
   * @param customizer The customizer.
   */
  void removeRendererCustomizer(ProjectRendererCustomizer customizer);

  /**
   * Add project change listener.
   * @param projectChangeListener The project change listener.
   */
  void addProjectChangeListener(ProjectChangeListener projectChangeListener);

  /**
   * Remove project change listener.
   * @param projectChangeListener The project change listener.
   */
  void removeProjectChangeListener(ProjectChangeListener projectChangeListener);

  /**
   * Get current project url.
   * @return The current project url.
   */
  URL getCurrentProjectURL();

  /**
   * Load project.
   * @param projectFile The project file.
   */
  void loadProject(File projectFile);

  /**
   * Get project indexer.
   * @return The project indexer.
   */
  ProjectIndexer getProjectIndexer();

  /**
   * Get main file resources iterator.
   * @return The main file resources iterator.
   */
  Iterator<URL> getMainFileResourcesIterator();
}
