package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * Manages the opened editors of an area of the application.
 *
 * @param <E> The type of the editor handles it gives.
 */
public interface EditorManager<E extends Editor<?>> extends ro.dalvetec.exml.editor.save.FileSaver,
    ro.dalvetec.exml.editor.save.SaveHandler {

  /**
   * Saves every modified editor except the new, never saved, ones.
   */
  void saveAllExceptNew();

  /**
   * Saves every modified editor except the new, never saved, ones.
   *
   * @param reportErrors <code>true</code> to show the save errors.
   */
  void saveAllExceptNew(boolean reportErrors);

  /**
   * Saves every modified editor.
   */
  void saveAll();

  /**
   * Saves every modified editor.
   *
   * @param reportErrors <code>true</code> to show the save errors.
   */
  void saveAll(boolean reportErrors);

  /**
   * Checks whether the document of the current editor was changed outside.
   */
  void checkForChangeInCurrentEditor();

  /**
   * Returns the locations of all the opened documents.
   *
   * @return The locations.
   */
  URL[] getAllOpenedURLs();

  /**
   * Finds the editor of a document.
   *
   * @param systemID The system ID of the document.
   * @return The editor, or <code>null</code>.
   */
  E findEditor(String systemID);

  /**
   * Finds the editor of a document.
   *
   * @param systemID The system ID of the document.
   * @param modified <code>true</code> to find it only if it has unsaved modifications.
   * @return The editor, or <code>null</code>.
   */
  E findEditor(String systemID, boolean modified);

  /**
   * Returns the current editor.
   *
   * @return The editor, or <code>null</code>.
   */
  E getCurrentEditor();

  /**
   * Returns all the opened editors.
   *
   * @return The editors.
   */
  E[] getAllIEditors();

  /**
   * Tells whether any editor has unsaved modifications.
   *
   * @return <code>true</code> if one has.
   */
  boolean hasUnsavedModifications();

  /**
   * Shows the start page of the area.
   */
  void showStartPage();

  /**
   * Opens a document in an editor of this manager. A manager that holds no editors, like the
   * no-op one, ignores it.
   *
   * @param url The location of the document.
   */
  default void open(URL url) {
    // No editors to open it in.
  }
}
