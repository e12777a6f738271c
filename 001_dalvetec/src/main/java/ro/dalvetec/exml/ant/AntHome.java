package ro.dalvetec.exml.ant;

/**
 * Where Ant is installed, for the transformations that run it.
 */
public class AntHome {

  /** No instances. */
  private AntHome() {
  }

  /**
   * @return The Ant home given by the <code>ant.home</code> system property or the
   * <code>ANT_HOME</code> environment variable, or <code>null</code> if neither is set.
   */
  public static String getDefaultDir() {
    String home = System.getProperty("ant.home");
    if (home == null || home.isEmpty()) {
      home = System.getenv("ANT_HOME");
    }
    return home == null || home.isEmpty() ? null : home;
  }
}
