package ro.dalvetec.svn.ui.dialogs;

import java.io.File;
import java.util.Set;

/**
 * Asks whether existing files may be overwritten.
 */
public class OverwriteFilesDialog extends BaseDialog {

  /**
   * The dialog.
   */
  private static OverwriteFilesDialog instance;

  /**
   * Constructor.
   */
  private OverwriteFilesDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static OverwriteFilesDialog getInstance() {
    if (instance == null) {
      instance = new OverwriteFilesDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param files The files that would be overwritten.
   */
  public void showDialog(Set<File> files) {
    showItemsDialog(files.toArray(), "These files already exist:", "Overwrite files", null,
        "Do you want to overwrite them?");
  }
}
