package ro.dalvetec.exml.workspace.api.listeners;

import java.net.URL;

/**
 * The wseditor change listener.
 */
public interface WSEditorChangeListener {
  /**
   * Editor selected.
   * @param currentUrl The current url.
   */
  void editorSelected(URL currentUrl);
}
