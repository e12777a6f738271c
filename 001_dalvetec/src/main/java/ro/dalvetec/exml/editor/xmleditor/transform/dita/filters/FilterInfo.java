package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A DITAVAL file chosen to filter a check or a transformation.
 */
public class FilterInfo {

  /**
   * The path or URL of the file.
   */
  private final String location;

  /**
   * The URL of the file, when given.
   */
  private final URL url;

  /**
   * A description shown to the user, may be <code>null</code>.
   */
  private final String description;

  /**
   * @param location The path or URL of the file.
   * @param url The URL of the file, <code>null</code> to make it from the location.
   * @param description A description shown to the user, may be <code>null</code>.
   */
  public FilterInfo(String location, URL url, String description) {
    this.location = location;
    this.url = url;
    this.description = description;
  }

  /**
   * @return The name of the file.
   */
  public String getName() {
    if (location == null) {
      return url == null ? null : new File(url.getPath()).getName();
    }
    String normalized = location.replace('\\', '/');
    return normalized.substring(normalized.lastIndexOf('/') + 1);
  }

  /**
   * @return The URL of the file, <code>null</code> if the location is neither a URL nor a path.
   */
  public URL getUrl() {
    if (url != null || location == null) {
      return url;
    }
    try {
      return new URL(location);
    } catch (MalformedURLException e) {
      try {
        return new File(location).toURI().toURL();
      } catch (MalformedURLException e1) {
        return null;
      }
    }
  }

  /**
   * @return The description shown to the user, may be <code>null</code>.
   */
  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return getName();
  }
}
