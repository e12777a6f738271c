package ro.dalvetec.ui;

import java.io.File;
import java.util.Locale;

/**
 * Describes the type of files, as file managers show it.
 */
public class FileTypeUtil {

  /**
   * Private constructor, static access only.
   */
  private FileTypeUtil() {
  }

  /**
   * Describes the type of a file: "Folder", "XML file" for "a.xml", "File" for a file with no
   * extension.
   *
   * @param file The file.
   * @param directory <code>true</code> if the file is a folder.
   * @return The description.
   */
  public static String getFileType(File file, boolean directory) {
    if (directory) {
      return "Folder";
    }
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    if (dot <= 0 || dot == name.length() - 1) {
      return "File";
    }
    return name.substring(dot + 1).toUpperCase(Locale.ROOT) + " file";
  }
}
