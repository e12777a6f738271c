package ro.dalvetec.util;

import java.io.File;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Tells whether the resource of an URL can only be read: resources inside archives and in the
 * class path, and local files that cannot be written.
 */
public final class ReadOnlyUrlChecker {

  private ReadOnlyUrlChecker() {
  }

  /**
   * @param url The URL, may be <code>null</code>.
   * @return <code>true</code> if the resource cannot be saved back at that URL.
   */
  public static boolean isReadOnly(URL url) {
    if (url == null) {
      return false;
    }
    String protocol = url.getProtocol();
    if ("jar".equals(protocol) || "zip".equals(protocol) || "classpath".equals(protocol)
        || "jrt".equals(protocol) || "data".equals(protocol)) {
      return true;
    }
    if ("file".equals(protocol)) {
      File file = URLUtil.getCanonicalFileFromFileUrl(url);
      return file != null && file.exists() && !file.canWrite();
    }
    return false;
  }
}
