package ro.dalvetec.db.ui;

/**
 * The dialogs a data source session shows to the user (the Data Source Explorer gives them).
 */
public interface DialogsProvider {

  /**
   * Asks the user to choose a file.
   *
   * @param extension The extension of the files offered, without the dot.
   * @param description The description of those files.
   * @return The path of the chosen file, <code>null</code> when none was chosen.
   */
  String chooseFile(String extension, String description);
}
