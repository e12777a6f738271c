package ro.dalvetec.ecss.extensions.api.component.sync;

import java.net.URL;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.WebappServletPluginExtension;

/**
 * The expanded sync info.
 */
public class ExpandedSyncInfo {
  /** The u rl. */
  private URL uRL;

  /** The strings. */
  private String[] strings;

  /** The value. */
  private Object value;

  /** The value2. */
  private int value2;

  /**
   * Constructor.
   */
  public ExpandedSyncInfo(URL uRL, String[] strings, Object value, int value2) {
    this.uRL = uRL;
    this.strings = strings;
    this.value = value;
    this.value2 = value2;
  }

  /**
   * Gets the remote zip content length.
   */
  public int getRemoteZIPContentLength() {
    return value2;
  }

  /**
   * Gets the remote zip timestamp.
   */
  public boolean getRemoteZIPTimestamp() {
    return false;
  }

  /**
   * Gets the remote zipurl.
   */
  public WebappServletPluginExtension getRemoteZIPURL() {
    return null;
  }

  /**
   * Gets the resource names.
   */
  public String[] getResourceNames() {
    return strings;
  }
}
