package ro.dalvetec.ui.application;

/**
 * Sets up the JIDE components before they are used. The open part of JIDE that the application
 * uses asks for no licence key, so setting up only records that it was done.
 */
public class JideLicense {

  /**
   * <code>true</code> once set up.
   */
  private static volatile boolean initialized;

  /**
   * Private constructor, static access only.
   */
  private JideLicense() {
  }

  /**
   * Sets up the JIDE components.
   */
  public static void license() {
    initialized = true;
  }

  /**
   * @return <code>true</code> once {@link #license()} ran.
   */
  public static boolean isInitialized() {
    return initialized;
  }
}
