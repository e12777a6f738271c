package ro.dalvetec.fsv.sharepoint.api.connection;

import ro.dalvetec.fsv.sharepoint.api.core.SharePointApi;
import ro.dalvetec.fsv.sharepoint.api.rest.SharePointContext;

/**
 * The configurations of the SharePoint connections.
 */
public final class ConnectionConfig {

  /**
   * Utility class.
   */
  private ConnectionConfig() {
  }

  /**
   * @return The context of the default connection.
   */
  public static SharePointContext getDefault() {
    return SharePointApi.getInstance();
  }
}
