package ro.dalvetec.db;

import java.net.URL;

/**
 * The resource to open when the application starts, handed in by the host that starts it.
 */
public final class StartupFileSource {

  /** The instance. */
  private static final StartupFileSource INSTANCE = new StartupFileSource();

  /** The resource to open, <code>null</code> for none. */
  private URL url;

  /** <code>true</code> to resolve the resource in the context of the current project. */
  private boolean useProjectContext = true;

  private StartupFileSource() {
  }

  /**
   * @return The instance.
   */
  public static StartupFileSource getInstance() {
    return INSTANCE;
  }

  /**
   * @param useProjectContext <code>true</code> to resolve the resource in the context of the
   *          current project.
   */
  public void setUseProjectContext(boolean useProjectContext) {
    this.useProjectContext = useProjectContext;
  }

  /**
   * @return The resource to open, <code>null</code> for none.
   */
  public URL getUrl() {
    return url;
  }
}
