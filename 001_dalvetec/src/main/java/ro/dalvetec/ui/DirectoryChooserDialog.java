package ro.dalvetec.ui;

import java.io.File;

/**
 * Chooses a directory, starting in a directory given.
 */
public class DirectoryChooserDialog {

  /** The instance. */
  private static final DirectoryChooserDialog INSTANCE = new DirectoryChooserDialog();

  /** The directory the chooser opens in, null for the last chosen one. */
  private File initialDirectory;

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private DirectoryChooserDialog() {
  }

  /**
   * @return The instance.
   */
  public static DirectoryChooserDialog getInstance() {
    return INSTANCE;
  }

  /**
   * @param directory The directory the next choice opens in, null for the last chosen one.
   */
  public void setInitialDirectory(File directory) {
    this.initialDirectory = directory;
  }

  /**
   * Lets the user choose an existing directory.
   *
   * @return The directory, null if cancelled.
   */
  public File chooseDirectory() {
    DirectoryChooser chooser = DirectoryChooser.getInstance();
    if (initialDirectory != null) {
      chooser.setInitialDirectory(initialDirectory);
      initialDirectory = null;
    }
    return chooser.chooseDirectory(false);
  }
}
