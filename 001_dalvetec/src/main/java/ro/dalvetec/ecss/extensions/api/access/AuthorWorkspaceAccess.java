package ro.dalvetec.ecss.extensions.api.access;

import java.io.File;
import java.net.URL;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The author workspace access.
 */
public interface AuthorWorkspaceAccess {
  /**
   * Open.
   */
  boolean open(File file);

  /**
   * Sets the parent frame title.
   */
  void setParentFrameTitle(String presentableName);

  /**
   * Gets the all editor locations.
   */
  URL[] getAllEditorLocations();

  /**
   * Gets the editor access.
   */
  WSEditor getEditorAccess(URL editorLocation);

  /**
   * Gets the application name.
   */
  String getApplicationName();

  /**
   * @return Where the editor runs: the standalone application, a plug-in or the web application.
   */
  ro.dalvetec.exml.workspace.api.Platform getPlatform();

  /**
   * Show error message.
   */
  void showErrorMessage(String text);

  /**
   * Show warning message.
   */
  void showWarningMessage(String text);
}
