package ro.dalvetec.fsv.sharepoint;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ro.dalvetec.net.protocol.http.abstraction.HttpMessage;

/**
 * Tells SharePoint (Online) servers and their answers apart, and reads their values and paths in
 * the forms the browser uses.
 */
public final class SharePointOnlineDetector {

  /**
   * The domain of the SharePoint Online sites.
   */
  private static final String ONLINE_DOMAIN = ".sharepoint.com";

  /**
   * Headers that only SharePoint servers send.
   */
  private static final String[] SHAREPOINT_HEADERS = {
    "MicrosoftSharePointTeamServices", "SPRequestGuid", "SPIisLatency"};

  /**
   * The separator of a lookup value's id and text, as in "12;#Draft".
   */
  private static final String LOOKUP_SEPARATOR = ";#";

  /**
   * Utility class.
   */
  private SharePointOnlineDetector() {
  }

  /**
   * @param resp An HTTP answer.
   * @return <code>true</code> if a SharePoint server sent it.
   */
  public static boolean isSharePointResponse(HttpMessage resp) {
    for (String header : SHAREPOINT_HEADERS) {
      if (resp.getHeader(header) != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param url A resource URL.
   * @return <code>true</code> if it is on a SharePoint Online site.
   */
  public static boolean isSharePointOnlineUrl(URL url) {
    String host = url != null ? url.getHost() : null;
    return host != null && host.toLowerCase().endsWith(ONLINE_DOMAIN);
  }

  /**
   * Reads a value of a list item: lookup values ("id;#text") give their text.
   *
   * @param value The value as the server sent it, may be <code>null</code>.
   * @return The value, <code>null</code> for none.
   */
  public static String normalizeValue(String value) {
    if (value != null) {
      int index = value.indexOf(LOOKUP_SEPARATOR);
      if (index != -1) {
        value = value.substring(index + LOOKUP_SEPARATOR.length());
      }
    }
    return value;
  }

  /**
   * Turns the path of an item on the server into a URL path: each name is encoded, and a folder's
   * path ends with '/', so that items resolve inside it.
   *
   * @param path The path, names separated by '/'.
   * @param isFolder <code>true</code> for a folder.
   * @return The URL path.
   */
  public static String toUrlPath(String path, boolean isFolder) {
    StringBuilder result = new StringBuilder();
    String[] names = path.split("/", -1);
    for (int i = 0; i < names.length; i++) {
      if (i > 0) {
        result.append('/');
      }
      try {
        result.append(URLEncoder.encode(names[i], StandardCharsets.UTF_8.name()).replace("+", "%20"));
      } catch (UnsupportedEncodingException e) {
        // UTF-8 is always there.
        throw new IllegalStateException(e);
      }
    }
    if (isFolder && result.length() > 0 && result.charAt(result.length() - 1) != '/') {
      result.append('/');
    }
    return result.toString();
  }
}
