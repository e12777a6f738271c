/*
 * Opens spo URLs by building a new SharePointConnection on each call, which maps the URL to its
 * Graph content address.
 */
package ro.dalvetec.net.protocol.sharepoint;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stream handler for spo protocol
 */
public class SharePointStreamHandler extends URLStreamHandler {
  /**
   * @see java.net.URLStreamHandler#openConnection(java.net.URL)
   */
  @Override
  public URLConnection openConnection(URL url) throws IOException {
    return new SharePointConnection(url);
  }
}
