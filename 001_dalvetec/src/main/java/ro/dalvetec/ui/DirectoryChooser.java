package ro.dalvetec.ui;

/**
 * The directory chooser.
 */
public class DirectoryChooser {

  /**
   * Private constructor, static access only.
   */
  private DirectoryChooser() {
  }
}
