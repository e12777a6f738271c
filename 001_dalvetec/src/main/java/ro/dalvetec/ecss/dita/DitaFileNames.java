package ro.dalvetec.ecss.dita;

/**
 * The dita file names.
 */
public class DitaFileNames {
  /**
   * Gets the file name.
   */
  public static String getFileName(String text) {
    return null;
  }
}
