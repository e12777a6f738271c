package ro.dalvetec.exml.project;

/**
 * The project open handler.
 */
public interface ProjectOpenHandler {
  /**
   * After project opened.
   */
  void afterProjectOpened();
}
