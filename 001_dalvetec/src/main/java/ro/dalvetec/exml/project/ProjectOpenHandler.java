package ro.dalvetec.exml.project;

import java.net.URL;

/**
 * The project open handler.
 */
public interface ProjectOpenHandler {
  /**
   * Called after a project was opened.
   */
  void afterProjectOpened();
  /**
   * Opens a project.
   * @param url The location of the project file.
   * @param create <code>true</code> when the project is a new one.
   * @param makeCurrent <code>true</code> to make it the current project.
   */
  void openProject(URL url, boolean create, boolean makeCurrent);

  /**
   * Opens a file.
   * @param url The location of the file.
   */
  void open(URL url);
}
