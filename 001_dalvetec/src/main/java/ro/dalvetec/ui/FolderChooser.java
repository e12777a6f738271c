package ro.dalvetec.ui;

import java.io.File;

/**
 * Chooses a folder, in a dialog of a title given.
 */
public class FolderChooser {

  /** The instance. */
  private static final FolderChooser INSTANCE = new FolderChooser();

  /** The title of the dialog, null for the default one. */
  private String title;

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private FolderChooser() {
  }

  /**
   * @return The instance.
   */
  public static FolderChooser getInstance() {
    return INSTANCE;
  }

  /**
   * @param title The title of the dialog, null for the default one.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * @return The title of the dialog, may be null.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Lets the user choose a folder.
   *
   * @param allowNew <code>true</code> if a folder that does not exist may be given.
   * @return The folder, null if cancelled.
   */
  public File chooseFolder(boolean allowNew) {
    DirectoryChooser chooser = DirectoryChooser.getInstance();
    chooser.setDialogTitle(title);
    return chooser.chooseDirectory(allowNew);
  }
}
