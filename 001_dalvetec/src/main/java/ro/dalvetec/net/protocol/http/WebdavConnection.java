package ro.dalvetec.net.protocol.http;

import java.util.List;

import ro.dalvetec.net.protocol.RemovableURLConnection;
import ro.dalvetec.net.protocol.http.abstraction.ClientSettings;

/**
 * Special URLConnection for WebDAV connections. 
 * 
 *
 */
public interface WebdavConnection extends RemovableURLConnection {

  List<String> getHeaderKeys();

  List<String> getHeaderValues();

  /**
   * Gets the HTTP client settings.
   * @return The HTTP client settings.
   */
  ClientSettings getHTTPClientSettings();

  /**
   * Disconnects the connection.
   */
  void disconnect();
}
