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
  void projectChanged(URL oldProjectURL, URL newProjectURL);}
