package ro.dalvetec.exml.controllers.resources.findresource;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.project.ProjectEditingSession;

/**
 * Opens the resources chosen in the Find Resource view.
 */
public class FindResourceOpener {

  /**
   * Opens a resource in the main editing area of the project.
   *
   * @param result The resource.
   * @param project The project whose editors open it.
   */
  public static void openResult(FindResourceResult result, ProjectEditingSession project) {
    EditorManager editorManager = project != null ? project.getMainEditorManager() : null;
    if (result != null && result.getURL() != null && editorManager != null) {
      editorManager.open(result.getURL());
    }
  }
}
