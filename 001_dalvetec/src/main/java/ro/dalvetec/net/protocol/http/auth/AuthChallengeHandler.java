package ro.dalvetec.net.protocol.http.auth;

import java.net.URL;

import ro.dalvetec.net.protocol.http.abstraction.HttpConnection;
import ro.dalvetec.net.protocol.http.abstraction.HttpMessage;

/**
 * An interface defining a challenge handler.
 *
 */
public interface AuthChallengeHandler {

    /**
     * Pre-process the {@link HttpConnection} for the authorization challenge.
     *
     * @param connection The http connection.
     * @param challengeUrl The URL which returned the HTTP 401/407 response.
     * @param username The default username.
     * @param password The default password.
     *
     * @throws HttpProtocolException Thrown for errors which occurred 
     * 		during the authorization request.
     */
	public void handleChallenge(HttpConnection connection, URL challengeUrl, 
			String username, String password) throws  HttpProtocolException;

	/**
	 * Test if the given URL and message require authorization.
	 * 
	 * @param urlToTest The URL tested.
	 * @param message The HTTP message.
	 * @return <code>true</code> if authorization is required.
	 */
	public boolean requiresAuth(URL urlToTest, HttpMessage message);
	
	
}
