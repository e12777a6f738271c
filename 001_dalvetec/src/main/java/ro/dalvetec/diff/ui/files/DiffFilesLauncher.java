package ro.dalvetec.diff.ui.files;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.diff.ui.DiffFilesMainFrame;

/**
 * Starts a file comparison from the workspace: opens the two URLs in the file comparison frame,
 * with their labels prefixed.
 */
public class DiffFilesLauncher {

  /**
   * The single instance.
   */
  private static final DiffFilesLauncher instance = new DiffFilesLauncher();

  /**
   * Constructor.
   */
  private DiffFilesLauncher() {
  }

  /**
   * @return The single instance.
   */
  public static DiffFilesLauncher getInstance() {
    return instance;
  }

  /**
   * Compares two URLs.
   * 
   * @param leftPrefix Put before the label of the left file, <code>null</code> for none.
   * @param leftUrl The left URL.
   * @param rightPrefix Put before the label of the right file, <code>null</code> for none.
   * @param rightUrl The right URL.
   * @throws IOException If the comparison cannot be started.
   */
  public void compareFiles(String leftPrefix, URL leftUrl, String rightPrefix, URL rightUrl) throws IOException {
    DiffFilesMainFrame frame = DiffFilesMainFrame.getInstance();
    frame.getDiffPanel().setUpdateLabels(false);
    frame.getDiffPanel().setFileLabels(label(leftPrefix, leftUrl), label(rightPrefix, rightUrl));
    frame.openURLs(leftUrl, rightUrl);
  }

  /**
   * @param prefix The prefix, <code>null</code> for none.
   * @param url The URL, <code>null</code> for none.
   * @return The label.
   */
  private static String label(String prefix, URL url) {
    String name = url == null ? "" : url.toExternalForm();
    return prefix == null || prefix.isEmpty() ? name : prefix + " " + name;
  }
}
