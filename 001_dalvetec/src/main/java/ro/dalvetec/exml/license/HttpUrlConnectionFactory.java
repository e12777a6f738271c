/*
 * Gives the licensing client its URL connections by passing each URL straight to the application's
 * ConnectionFactory and returning the connection it creates.
 */
package ro.dalvetec.exml.license;

import java.net.URL;
import java.net.URLConnection;

import ro.dalvetec.licensing.client.UrlConnectionFactory;
import ro.dalvetec.net.protocol.http.ConnectionFactory;

/**
 * Create URL connections.
 */
public class HttpUrlConnectionFactory implements UrlConnectionFactory {
	/**
	 * @see ro.dalvetec.licensing.client.UrlConnectionFactory#openConnection(java.net.URL)
	 */
	@Override
	public URLConnection openConnection(URL url) {
		return ConnectionFactory.createConnection(url);
	}
}
