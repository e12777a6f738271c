package ro.dalvetec.diff.ui.files;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JComponent;

import ro.dalvetec.diff.ui.SyncToggleListener;
import ro.dalvetec.ui.editors.EditorActions;
import ro.dalvetec.util.fs.FileSystemKind;

/**
 * The header panel of one side of the visual comparison: it shows the URL of the compared file and
 * follows the modification state of the editor of that side.
 */
public interface FileEditorPanel extends SyncToggleListener {

  /**
   * The actions that choose a file to compare, one for each kind of file system.
   */
  interface OpenActions {

    /**
     * @param kind The kind of file system.
     * @return The action that opens a file from that kind of file system, <code>null</code> if none.
     */
    Action getOpenAction(FileSystemKind kind);
  }

  /**
   * @return The component that shows the URL.
   */
  JComponent getEditorComponent();

  /**
   * @return The actions that choose a file to compare, <code>null</code> if the panel has none.
   */
  OpenActions getOpenActions();

  /**
   * @param url The URL of the compared file, <code>null</code> for none.
   */
  void setURL(URL url);

  /**
   * @return The URL of the compared file, <code>null</code> if none.
   * @throws MalformedURLException If the URL shown is not a valid one.
   */
  URL getUrl() throws MalformedURLException;

  /**
   * Shows again the content type of the compared file, after it was detected anew.
   */
  void refreshContentType();

  /**
   * @return The save and reload actions of the editor of this side; none when it cannot be saved.
   */
  EditorActions getEditorActions();
}
