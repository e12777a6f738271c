package ro.dalvetec.ui;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.FocusManager;
import javax.swing.JFileChooser;

/**
 * Chooses a directory with a file chooser, starting in the directory last chosen.
 */
public class DirectoryChooser {

  /** The instance. */
  private static final DirectoryChooser INSTANCE = new DirectoryChooser();

  /** The title of the dialog, null for the default one. */
  private String dialogTitle;
  /** The directory the chooser opens in, null for the default one. */
  private File initialDirectory;

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private DirectoryChooser() {
  }

  /**
   * @return The instance.
   */
  public static DirectoryChooser getInstance() {
    return INSTANCE;
  }

  /**
   * @param title The title of the dialog, null for the default one.
   */
  public void setDialogTitle(String title) {
    this.dialogTitle = title;
  }

  /**
   * @param directory The directory the chooser opens in, null for the default one.
   */
  public void setInitialDirectory(File directory) {
    this.initialDirectory = directory;
  }

  /**
   * @return The directory the chooser opens in, may be null.
   */
  public File getInitialDirectory() {
    return initialDirectory;
  }

  /**
   * Lets the user choose an existing directory.
   *
   * @return The directory, null if cancelled.
   */
  public File chooseDirectory() {
    return chooseDirectory(false);
  }

  /**
   * Lets the user choose a directory.
   *
   * @param allowNew <code>true</code> if a directory that does not exist may be given.
   * @return The directory, null if cancelled.
   */
  public File chooseDirectory(boolean allowNew) {
    if (GraphicsEnvironment.isHeadless()) {
      return null;
    }
    JFileChooser chooser = new JFileChooser(initialDirectory);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setAcceptAllFileFilterUsed(false);
    if (dialogTitle != null) {
      chooser.setDialogTitle(dialogTitle);
    }
    int result = allowNew
        ? chooser.showSaveDialog(FocusManager.getCurrentManager().getActiveWindow())
        : chooser.showOpenDialog(FocusManager.getCurrentManager().getActiveWindow());
    if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
      return null;
    }
    File dir = chooser.getSelectedFile();
    if (!allowNew && !dir.isDirectory()) {
      return null;
    }
    initialDirectory = dir.isDirectory() ? dir : dir.getParentFile();
    return dir;
  }
}
