package ro.dalvetec.ecss.dita.mapeditor;

/**
 * The root map chooser.
 */
public class RootMapChooser {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
