package ro.dalvetec.exml.ant;

/**
 * The ant home.
 */
public class AntHome {
  /**
   * Get default dir.
   * @return The default dir.
   */
  public static String getDefaultDir() {
    // W6 TODO
    return null;
  }
}
