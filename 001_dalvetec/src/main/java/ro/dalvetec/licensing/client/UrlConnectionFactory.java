package ro.dalvetec.licensing.client;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A factory for obtaining url connections.
 *
 */
public interface UrlConnectionFactory {
    /**
     * @param url The url.
     *
     * @return A url connection.
     * @throws IOException If no connection is possible.
     */
    URLConnection openConnection(URL url) throws IOException;
}
