package ro.dalvetec.ui;

import java.io.File;

import ro.dalvetec.util.SimpleFileFilter;

/**
 * A field to type or choose a file or folder, that tells when Enter is pressed in it.
 */
public class FileBrowsePanel extends FileChooserField2 {

  /**
   * Constructor.
   *
   * @param directoriesOnly <code>true</code> to choose folders.
   * @param allowNoPath <code>true</code> if the field may stay empty.
   * @param filters The filters of the file chooser, or <code>null</code>.
   * @param historyKey The key of the history, or <code>null</code>.
   */
  public FileBrowsePanel(boolean directoriesOnly, boolean allowNoPath, SimpleFileFilter[] filters,
      String historyKey) {
    super(directoriesOnly, allowNoPath, filters, historyKey);
  }

  /**
   * @return The file of the path typed, <code>null</code> when nothing is typed.
   */
  public File getSelectedFile() {
    return getFile();
  }

  /**
   * Runs {@link #enterPressed()}.
   */
  @Override
  protected void performDefaultAction() {
    enterPressed();
  }

  /**
   * Told when Enter is pressed in the field. Does nothing by default.
   */
  protected void enterPressed() {
    // A hook for subclasses.
  }
}
