package ro.dalvetec.ui.application;

/**
 * Tells the features of the application that runs: it is set up by the launcher with the
 * descriptor of the application.
 */
public class AppFeatureSupport {

  /**
   * The instance of the application that runs, <code>null</code> before the launcher sets it up.
   */
  private static AppFeatureSupport instance;

  /**
   * The descriptor of the application.
   */
  private final ApplicationMainFrameDescriptor descriptor;

  /**
   * Constructor.
   *
   * @param descriptor The descriptor of the application.
   */
  private AppFeatureSupport(ApplicationMainFrameDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * Sets up the features of the application that runs.
   *
   * @param descriptor The descriptor of the application.
   */
  public static synchronized void init(ApplicationMainFrameDescriptor descriptor) {
    instance = new AppFeatureSupport(descriptor);
  }

  /**
   * @return The features of the application that runs, <code>null</code> when no application was
   * started (as in the command line tools).
   */
  public static synchronized AppFeatureSupport getInstance() {
    return instance;
  }

  /**
   * @return The descriptor of the application that runs, <code>null</code> when none.
   */
  public static ApplicationMainFrameDescriptor getMainFrameDescriptor() {
    AppFeatureSupport s = getInstance();
    return s == null ? null : s.descriptor;
  }

  /**
   * @return The descriptor of the application that runs, <code>null</code> when none.
   */
  public static ApplicationMainFrameDescriptor getApplicationDescriptor() {
    return getMainFrameDescriptor();
  }
}
