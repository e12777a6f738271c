package ro.dalvetec.exml.project;

import java.net.URL;

/**
 * The project open handler.
 */
public interface ProjectOpenHandler {
  /**
   * After project opened.
   */
  void afterProjectOpened();
  /**
   * Open project.
   * @param uRL The u rl.
   * @param flag The flag.
   * @param flag2 The flag2.
   * @return The open project.
   */
  void openProject(URL uRL, boolean flag, boolean flag2);

  /**
   * Open.
   * @param uRL The u rl.
   */
  void open(URL uRL);
}
