package ro.dalvetec.net.protocol.sharepoint;

import java.net.URL;
import java.net.URLConnection;

import ro.dalvetec.basic.util.URLUtil;

/**
 * SharePoint protocol helper methods.
 */
public class SharePointUtil {
  /**
   * Utility class SharePointUtil can't be instantiated!
   */
  private SharePointUtil() {
    throw new UnsupportedOperationException(
        "Instantiation of this utility class is not allowed!");
  }

  /**
   * @param urlString
   *          SharePoint URL
   * @return true if provided url is SharePoint url.
   */
  public static boolean isSpoUrl(String urlString) {
    // If conversion yields null, the URL overload returns false.
    return isSpoUrl(URLUtil.convertToURL(urlString));
  }

  /**
   * @param url
   *          SharePoint URL
   * @return true if provided url is SharePoint url.
   */
  public static boolean isSpoUrl(URL url) {
    // Decided by the scheme alone; host and path are not checked.
    return url != null && "spo".equals(url.getProtocol());
  }

  /**
   * @param connection
   *          The connection
   * @return true if configured with a SharePoint connection.
   */
  public static boolean isSharePointConnection(URLConnection connection) {
    // Subclasses of SharePointConnection also count.
    return connection instanceof SharePointConnection;
  }
}
