package ro.dalvetec.net.protocol;

import java.net.URLConnection;

/**
 * interface used to get an URLConnection.
 */
public interface ConnectionProvider {
	
	/**
	 * @return - a connection provided by the implementation.
	 */
	URLConnection getConnection();
}
