package ro.dalvetec.exml.workspace.api.standalone.project;

import java.net.URL;
import ro.dalvetec.exml.editor.EditorHandle;

/**
 * The project change listener.
 */
public interface ProjectChangeListener {
  /**
   * Project changed.
   * @param oldProjectURL The old project url.
   * @param newProjectURL The new project url.
   */
  void projectChanged(URL oldProjectURL, URL newProjectURL);
  /**
   * Editor opened.
   * @param editorHandle The editor handle.
   */
  void editorOpened(EditorHandle editorHandle);

  /**
   * Editor closed.
   * @param editorHandle The editor handle.
   */
  void editorClosed(EditorHandle editorHandle);
}
