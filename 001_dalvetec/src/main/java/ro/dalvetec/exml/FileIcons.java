package ro.dalvetec.exml;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * The icons of local files, as the system shows them.
 */
public final class FileIcons {

  /**
   * Static access only.
   */
  private FileIcons() {
  }

  /**
   * @param file A local file.
   * @return Its system icon.
   */
  public static Icon getIcon(File file) {
    return FileSystemView.getFileSystemView().getSystemIcon(file);
  }
}
