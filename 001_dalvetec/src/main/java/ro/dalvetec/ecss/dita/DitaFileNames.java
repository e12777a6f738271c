package ro.dalvetec.ecss.dita;

import ro.dalvetec.basic.util.URLUtil;

/**
 * The file names of DITA resources.
 */
public class DitaFileNames {
  /**
   * Gets the file name of a location.
   *
   * @param location A URL or a path.
   * @return The part after the last slash, without query and anchor.
   */
  public static String getFileName(String location) {
    return URLUtil.extractFileName(location);
  }
}
