package ro.dalvetec.db.ui;

import ro.dalvetec.db.nxd.SchemaRegistrationInfo;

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

  /**
   * Asks the user to confirm an operation.
   *
   * @param message The question.
   * @return 0 when the user confirmed, another value when not.
   */
  int showConfirmDialog(String message);

  /**
   * Asks the user for the name and the files of an XML schema to register in a database.
   *
   * @return What the user chose, <code>null</code> when the dialog was cancelled.
   */
  SchemaRegistrationInfo showRegisterSchemaDialog();
}
