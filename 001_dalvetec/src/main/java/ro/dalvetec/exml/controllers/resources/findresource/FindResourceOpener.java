package ro.dalvetec.exml.controllers.resources.findresource;

import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * The find resource opener.
 */
public class FindResourceOpener {
  /**
   * Open result.
   * @param result The result.
   * @param project The project.
   */
  public static void openResult(FindResourceResult result, ProjectEditingSession project) {
    // W6 TODO
  }
}
