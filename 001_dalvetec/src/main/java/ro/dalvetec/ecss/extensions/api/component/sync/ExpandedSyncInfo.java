package ro.dalvetec.ecss.extensions.api.component.sync;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.WebappServletPluginExtension;

/**
 * The expanded sync info.
 */
public class ExpandedSyncInfo {
  /**
   * Gets the remote zip content length.
   */
  public int getRemoteZIPContentLength() {
    return 0;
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
    return null;
  }
}
