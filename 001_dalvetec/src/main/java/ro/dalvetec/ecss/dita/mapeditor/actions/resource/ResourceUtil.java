package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Utilities for the resources of a map.
 */
public class ResourceUtil {
  /**
   * Tells if two locations name the same resource: local files are compared by their canonical
   * files (so a name that differs only in case is the same file where the file system ignores
   * case), other locations by their text without the anchor.
   *
   * @param first A location.
   * @param second Another location.
   * @return <code>true</code> for the same resource.
   */
  public static boolean isSameResource(URL first, URL second) {
    if (first == null || second == null) {
      return first == second;
    }
    if ("file".equals(first.getProtocol()) && "file".equals(second.getProtocol())) {
      try {
        return new File(first.toURI()).getCanonicalFile().equals(new File(second.toURI()).getCanonicalFile());
      } catch (URISyntaxException | IOException | IllegalArgumentException e) {
        // Compared as text below.
      }
    }
    return URLUtil.removeAnchor(first).toExternalForm().equals(URLUtil.removeAnchor(second).toExternalForm());
  }
}
