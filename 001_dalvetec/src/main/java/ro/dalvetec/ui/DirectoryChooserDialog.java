package ro.dalvetec.ui;

/**
 * The directory chooser dialog.
 */
public class DirectoryChooserDialog {

  /**
   * Private constructor, static access only.
   */
  private DirectoryChooserDialog() {
  }
}
