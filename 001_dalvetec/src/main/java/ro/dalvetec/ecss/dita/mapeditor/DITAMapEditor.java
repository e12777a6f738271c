package ro.dalvetec.ecss.dita.mapeditor;

import java.net.URL;
import ro.dalvetec.exml.watcher.FileChangeWatcher;

/**
 * The dita map editor.
 */
public interface DITAMapEditor {
  /**
   * Gets the dita editor page.
   */
  MapPage getDITAEditorPage();

  /**
   * Gets the editor location.
   */
  URL getEditorLocation();

  /**
   * Gets the editor page.
   */
  Object getEditorPage(String text);

  /**
   * Gets the file change watcher.
   */
  FileChangeWatcher getFileChangeWatcher();

  /**
   * Revert.
   */
  void revert(boolean flag);
}
