package ro.dalvetec.ui.url;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Describes locations for the user.
 */
public class UrlDescriptions {

  /**
   * Private constructor, static access only.
   */
  private UrlDescriptions() {
  }

  /**
   * Describes a location: its display name (when given) followed by the location, or the
   * location alone.
   *
   * @param url          The location.
   * @param displayName  The display name, may be null.
   * @param decodePath   <code>true</code> to show the path decoded (as "%20" as a space).
   * @return The description.
   * @throws MalformedURLException When the location cannot be described.
   */
  public static String describe(URL url, String displayName, boolean decodePath)
      throws MalformedURLException {
    if (url == null) {
      throw new MalformedURLException("No location");
    }
    String location = url.toExternalForm();
    if (decodePath) {
      try {
        location = java.net.URLDecoder.decode(location.replace("+", "%2B"), "UTF-8");
      } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
        // Keep the location as it is.
      }
    }
    if (displayName == null || displayName.trim().isEmpty()) {
      return location;
    }
    return displayName + " (" + location + ")";
  }
}
