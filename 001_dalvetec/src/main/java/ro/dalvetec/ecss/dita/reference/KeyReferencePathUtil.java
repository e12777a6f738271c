package ro.dalvetec.ecss.dita.reference;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.lucene.document.Document;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Can be used to compute the path to location of key reference.
 */
public final class KeyReferencePathUtil {

  /**
   * A empty document.
   */
  public static final Document EMPTY_DOCUMENT = new Document();

  /**
   * Private constructor.
   */
  private KeyReferencePathUtil() {
    // constructor.
  }

  /**
   * @return The location path for the given location.
   *
   * @param location Location.
   * @param dirNode Directory node type.
   * @throws MalformedURLException Malformed URL.
   */
  public static String getLocationPath(URL location, boolean dirNode) throws MalformedURLException {
    String path = null;
    // Only file URLs are turned into local file system paths.
    if (location != null && "file".equals(location.getProtocol())) {
      
      // Compute the path from the "file" URL component.
      File file = new File(URLUtil.uncorrect(location.getPath()));
      // For a file, the result is its parent folder; for example, ".../a/b.dita" gives ".../a".
      if (!dirNode) {
        file = file.getParentFile();
      }

      // The computed file is empty, fallback to URL path.
      if (file != null) {
        path = file.getAbsolutePath();
      } else {
        // With no parent folder, the raw URL path is used.
        path = location.getPath();
      }
    } else {
      // Not a file URL, use the URL without passwords.
      if (!dirNode) {
        // For other schemes, the parent URL is used, and passwords are filtered from its text.
        location = URLUtil.getParentURL(location);
      }
      path = URLUtil.filterPasswords(String.valueOf(location));
    }
    return path;
  }
}
