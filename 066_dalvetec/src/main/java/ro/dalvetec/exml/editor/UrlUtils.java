package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * What the project views need to know about the resources they list.
 */
public final class UrlUtils {

  /**
   * Private constructor: static methods only.
   */
  private UrlUtils() {
  }

  /**
   * @param url A location, may be <code>null</code>.
   * @return The content type the editors open it with, <code>null</code> if not known.
   */
  public static String getContentType(URL url) {
    return url == null ? null : MimeTypeUtil.getContentType(url);
  }

  /**
   * Tells whether a location is an entry of an archive (<code>zip:file:/a.zip!/entry</code>,
   * <code>jar:file:/a.jar!/entry</code>).
   *
   * @param location The location, may be <code>null</code>.
   * @return <code>true</code> for an entry of an archive.
   */
  public static boolean isArchiveEntry(String location) {
    return location != null && location.contains("!/")
        && (location.startsWith("zip:") || location.startsWith("jar:") || location.contains(":zip:")
            || location.startsWith("archive:"));
  }

  /**
   * Tells whether two versions of a resource can be compared: text resources can, binary ones
   * cannot.
   *
   * @param location The location, may be <code>null</code>.
   * @return <code>true</code> if the resource can be compared.
   */
  public static boolean isSupportedForDiff(String location) {
    return location != null && !MimeTypeUtil.isExcludedFromComparison(location);
  }
}
