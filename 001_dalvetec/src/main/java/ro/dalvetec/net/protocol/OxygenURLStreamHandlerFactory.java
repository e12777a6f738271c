package ro.dalvetec.net.protocol;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import ro.dalvetec.db.nxd.DatabaseUrls;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.net.protocol.sharepoint.SharePointStreamHandler;
import ro.dalvetec.net.protocol.zip.ZipURLConnection;

/**
 * Gives the stream handlers of the protocols the editor adds to the JVM: <code>zip</code> for
 * entries of archives, <code>spo</code> for SharePoint Online documents and <code>nxd</code> for
 * resources stored in data sources. For every other protocol the JVM keeps its own handler.
 */
public class OxygenURLStreamHandlerFactory implements URLStreamHandlerFactory {

  /** The protocol of entries inside archives. */
  public static final String ZIP = "zip";
  /** The protocol of SharePoint Online documents. */
  public static final String SHAREPOINT = "spo";

  @Override
  public URLStreamHandler createURLStreamHandler(String protocol) {
    if (ZIP.equals(protocol)) {
      return new URLStreamHandler() {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
          return new ZipURLConnection(u);
        }
      };
    } else if (SHAREPOINT.equals(protocol)) {
      return new SharePointStreamHandler();
    } else if (DatabaseUrls.PROTOCOL.equals(protocol)) {
      return NXDURLConnection.HANDLER;
    }
    return null;
  }
}
