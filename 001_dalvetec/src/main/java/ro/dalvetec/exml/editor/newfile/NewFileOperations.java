package ro.dalvetec.exml.editor.newfile;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * What the choice of a new file gives: its template, category, location and name, and the steps
 * that create it.
 */
public interface NewFileOperations {

  /**
   * @return The template chosen for the new file.
   */
  EditorTemplate getSelectedTemplate();

  /**
   * @return The category of the chosen template.
   */
  String getSelectedCategory();

  /**
   * Creates the new file from the chosen template.
   */
  void createNewFile();

  /**
   * Accepts the chosen template.
   *
   * @param needsFrame <code>true</code> when the template must be customized before the file is
   * created.
   */
  void ok(boolean needsFrame);

  /**
   * @return The location typed for the new file.
   */
  String getCurrentLocation();

  /**
   * @return The name typed for the new file.
   */
  String getCurrentFileName();
}
