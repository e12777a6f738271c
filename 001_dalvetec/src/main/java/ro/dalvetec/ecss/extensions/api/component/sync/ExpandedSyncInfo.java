package ro.dalvetec.ecss.extensions.api.component.sync;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.WebappServletPluginExtension;

/**
 * The expanded sync info.
 */
public interface ExpandedSyncInfo {
  /**
   * Gets the remote zip content length.
   */
  int getRemoteZIPContentLength();

  /**
   * Gets the remote zip timestamp.
   */
  boolean getRemoteZIPTimestamp();

  /**
   * Gets the remote zipurl.
   */
  WebappServletPluginExtension getRemoteZIPURL();

  /**
   * Gets the resource names.
   */
  String[] getResourceNames();
}
