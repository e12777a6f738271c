package ro.dalvetec.jfx;

/**
 * Tells whether the JavaFX platform can be used in this JVM.
 */
public final class JavaFXPlatformStatusProvider {

  /** The class that stands for the JavaFX platform. */
  private static final String PLATFORM_CLASS = "javafx.application.Platform";

  /**
   * Whether JavaFX can be used, and why not.
   */
  public static final class Status {
    /** <code>true</code> when JavaFX can be used. */
    private final boolean available;
    /** Why JavaFX cannot be used, <code>null</code> when it can. */
    private final String reason;

    /**
     * @param available <code>true</code> when JavaFX can be used.
     * @param reason Why not, <code>null</code> when it can.
     */
    Status(boolean available, String reason) {
      this.available = available;
      this.reason = reason;
    }

    /** @return <code>true</code> when JavaFX can be used. */
    public boolean isAvailable() {
      return available;
    }

    /** @return Why JavaFX cannot be used, <code>null</code> when it can. */
    public String getReason() {
      return reason;
    }
  }

  /** The status, computed once. */
  private static Status status;

  /**
   * Utility class.
   */
  private JavaFXPlatformStatusProvider() {
  }

  /**
   * @return Whether JavaFX can be used: its classes are on the class path and the JVM has a display.
   */
  public static synchronized Status getJFXPlatformStatus() {
    if (status == null) {
      if (java.awt.GraphicsEnvironment.isHeadless()) {
        status = new Status(false, "No display");
      } else {
        try {
          Class.forName(PLATFORM_CLASS, false, JavaFXPlatformStatusProvider.class.getClassLoader());
          status = new Status(true, null);
        } catch (ClassNotFoundException | LinkageError e) {
          status = new Status(false, "JavaFX is not installed");
        }
      }
    }
    return status;
  }
}
