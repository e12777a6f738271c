package ro.dalvetec.net.protocol.http;

import java.net.HttpURLConnection;
import java.net.URL;

import ro.dalvetec.net.protocol.https.WebdavHttpsURLConnection;

/**
 * Creates WebDAV connections for HTTP and HTTPS URLs.
 */
public final class ConnectionFactory {
    
     /**
      * Throws, so even reflective instantiation fails.
      */
     private ConnectionFactory() {
        throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
    }

    /**
     * 
     * @param url connection URL
     * @return new connection to the given URL
     */
    public static HttpURLConnection createConnection(final URL url) {
        HttpURLConnection toReturn = null;
        
        String protocol = url.getProtocol();
        // URL lower-cases the protocol, so "HTTPS" also matches here. Any other protocol gets the
        // plain HTTP connection.
        if ("https".equals(protocol)) {
            toReturn = new WebdavHttpsURLConnection(url);
        } else {
            toReturn = new WebdavHttpURLConnection(url);
        }
        
        return toReturn;
    }
}
