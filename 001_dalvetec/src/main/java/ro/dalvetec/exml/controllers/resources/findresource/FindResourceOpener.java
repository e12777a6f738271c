package ro.dalvetec.exml.controllers.resources.findresource;

import java.io.IOException;

import ro.dalvetec.exml.ApplicationContext;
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
      try {
        editorManager.open(result.getURL());
      } catch (IOException e) {
        ApplicationContext.getInstance().showErrorMessage(e);
      }
    }
  }
}
