package ro.dalvetec.diff.ui;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Opens two files of a directory comparison in the file comparison frame.
 */
public class DiffFilesOpener {

  /**
   * The single instance.
   */
  private static final DiffFilesOpener instance = new DiffFilesOpener();

  /**
   * Constructor.
   */
  private DiffFilesOpener() {
  }

  /**
   * @return The single instance.
   */
  public static DiffFilesOpener getInstance() {
    return instance;
  }

  /**
   * Compares two files; a missing side is left empty.
   * 
   * @param left The left file, <code>null</code> if none.
   * @param right The right file, <code>null</code> if none.
   * @throws IOException If a file cannot be turned into an URL.
   */
  public void open(File left, File right) throws IOException {
    DiffFilesMainFrame.getInstance().openURLs(toURL(left), toURL(right));
  }

  /**
   * @param file A file.
   * @return Its URL, <code>null</code> for no file or a file that is not there.
   * @throws IOException If the file cannot be turned into an URL.
   */
  private static URL toURL(File file) throws IOException {
    return file != null && file.isFile() ? file.toURI().toURL() : null;
  }
}
