package ro.dalvetec.exml.project;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;

import ro.dalvetec.basic.util.URLUtil;

/**
 * The files behind the project tree's nodes: <code>file</code> elements keep their URL in the
 * <code>name</code> attribute, <code>folder</code> elements in <code>path</code>, and project
 * items know their file.
 */
public class ProjectNodeUtil {
  /**
   * Get file name.
   * @param object A node of the project tree.
   * @return The name of the node's file or folder, <code>null</code> for nodes with none.
   */
  public static String getFileName(Object object) {
    URL url = getUrl(object);
    if (url != null) {
      String location = url.toExternalForm();
      // A folder's location ends with its separator: its name is the part before it.
      return URLUtil.extractFileName(location.endsWith("/") && location.length() > 1
          ? location.substring(0, location.length() - 1) : location);
    }
    if (object instanceof ProjectItem) {
      File file = ((ProjectItem) object).getFile();
      return file != null ? file.getName() : null;
    }
    return null;
  }

  /**
   * Get file.
   * @param object A node of the project tree.
   * @return The local file of the node, <code>null</code> for nodes with none or with a remote URL.
   */
  public static File getFile(Object object) {
    if (object instanceof ProjectItem) {
      return ((ProjectItem) object).getFile();
    }
    URL url = getUrl(object);
    return url != null && "file".equals(url.getProtocol())
        ? URLUtil.getAbsoluteFileFromFileUrl(url) : null;
  }

  /**
   * @param object A node of the project tree.
   * @return The URL of a file or folder element, <code>null</code> for other nodes.
   */
  private static URL getUrl(Object object) {
    if (object instanceof Element) {
      Element e = (Element) object;
      String location = null;
      if ("file".equals(e.getNodeName())) {
        location = e.getAttribute("name");
      } else if ("folder".equals(e.getNodeName())) {
        location = e.getAttribute("path");
      }
      if (location != null && !location.isEmpty()) {
        try {
          return new URL(location);
        } catch (MalformedURLException ex) {
          // Not a location: no file.
        }
      }
    }
    return null;
  }
}
