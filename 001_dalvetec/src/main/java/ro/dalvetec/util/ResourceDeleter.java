package ro.dalvetec.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.net.protocol.RemovableURLConnection;

/**
 * Deletes an URL resource.
 * 
 */
public class ResourceDeleter {
  /**
   * Delete the resource provided by the given URL.
   * @param url Resource to delete.
   * @throws IOException Something went wrong.
   */
  public static void deleteResource(final URL url) throws IOException {
    // Opening the connection lets a protocol handler supply a RemovableURLConnection, which takes
    // precedence over the plain file branch.
    final URLConnection connection = url.openConnection();
    
    if(connection instanceof RemovableURLConnection) {
      ((RemovableURLConnection) connection).removeResource();
    } else if("file".equals(url.getProtocol())) {
      final File canonicalFileFromFileUrl = URLUtil.getCanonicalFileFromFileUrl(url);
      if(canonicalFileFromFileUrl != null) {
        // The boolean result of delete() is ignored. A failed local delete, or a URL with no
        // canonical file, returns without an IOException.
        canonicalFileFromFileUrl.delete();
      }
    } else {
      throw new IOException("File server connector does not support deleting resources");
    }
  }
}
