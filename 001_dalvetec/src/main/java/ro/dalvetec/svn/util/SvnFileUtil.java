package ro.dalvetec.svn.util;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Chooses the local files that repository content is saved to.
 */
public class SvnFileUtil {

  /**
   * Utility class.
   */
  private SvnFileUtil() {
  }

  /**
   * Asks the user where to save a file.
   *
   * @param suggestedName The name proposed.
   * @return The chosen file, null when the user canceled.
   */
  public static File chooseSaveFile(String suggestedName) {
    JFileChooser chooser = new JFileChooser();
    chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), suggestedName));
    return chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }
}
