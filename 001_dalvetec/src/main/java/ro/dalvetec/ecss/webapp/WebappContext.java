package ro.dalvetec.ecss.webapp;

/**
 * The webapp context.
 */
public class WebappContext {
  /**
   * Install.
   */
  public static void install() {
  }

  /**
   * Uninstall.
   */
  public static void uninstall() {
  }
}
