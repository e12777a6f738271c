package ro.dalvetec.basic.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the time a resource was last modified, to tell whether a cached copy is still current.
 */
public final class URLTimestampUtil {
  private static final Logger logger = LoggerFactory.getLogger(URLTimestampUtil.class.getName());

  /**
   * No instances.
   */
  private URLTimestampUtil() {
  }

  /**
   * @param url The URL of the resource.
   * @return The time it was last modified, in milliseconds since the epoch; 0 if it is not known.
   */
  public static long getTimeStamp(URL url) {
    if (url == null) {
      return 0;
    }
    File file = URLUtil.getAbsoluteFileFromFileUrl(URLUtil.removeQuery(URLUtil.removeAnchor(url)));
    if (file != null) {
      return file.lastModified();
    }
    URLConnection connection = null;
    try {
      connection = url.openConnection();
      return Math.max(0, connection.getLastModified());
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return 0;
    } finally {
      URLUtil.disconnect(connection);
    }
  }
}
