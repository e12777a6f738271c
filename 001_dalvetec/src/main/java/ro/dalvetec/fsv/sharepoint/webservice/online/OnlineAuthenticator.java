package ro.dalvetec.fsv.sharepoint.webservice.online;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;

import ro.dalvetec.basic.net.http.HttpException;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.SharePointOnlineDetector;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceInvoker;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.net.protocol.http.ByteArrayRequestBody;
import ro.dalvetec.net.protocol.http.abstraction.HttpConnection;
import ro.dalvetec.net.protocol.http.abstraction.HttpMessage;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;
import ro.dalvetec.net.protocol.http.auth.AuthChallengeHandler;
import ro.dalvetec.net.protocol.http.auth.HttpProtocolException;
import ro.dalvetec.net.protocol.http.auth.UrlAuthScope;
import ro.dalvetec.net.protocol.http.auth.WebdavCredentialsProvider;

/**
 * SharePoint Online Authenticator.
 */
public class OnlineAuthenticator implements AuthChallengeHandler, OnlineEndpoints {

	private static final Translator MESSAGES = I18nSupport.getTranslator();
	
	/**
	 * Constructor.
	 */
	public OnlineAuthenticator() {
	}

	/**
	 * Authenticates on SharePoint Online. When no username and password are given,
	 * the stored credentials for the resource URL are used.
	 * @param con the connection.
	 * @param resURL the resource URL.
	 * @param username the username.
	 * @param password the password.
	 * @throws HttpProtocolException if the authentication fails.
	 */
	@Override
	public void handleChallenge(HttpConnection con, URL resURL, String username, String password) throws HttpProtocolException {
		// Stored credentials are looked up only when both values are null. Credentials of any
		// other type leave username null, and signIn then reports incorrect credentials.
		if (username == null && password == null) {
			Credentials credentials = new WebdavCredentialsProvider(resURL, true)
					.getCredentials(new UrlAuthScope(resURL));
			if (credentials instanceof UsernamePasswordCredentials) {
				UsernamePasswordCredentials userPassCredentials = (UsernamePasswordCredentials) credentials;
				username = userPassCredentials.getUserName();
				password = userPassCredentials.getPassword();
			} else if (credentials instanceof NTCredentials) {
				NTCredentials ntCredentials = (NTCredentials) credentials;
				username = ntCredentials.getUserName();
				password = ntCredentials.getPassword();
			}
		}
		signIn(con, resURL, username, password);
	}

	/**
	 * Signs in using the STS of the user's realm if it is federated, 
	 * otherwise directly with the credentials.
	 */
	private void signIn(HttpConnection con, URL resURL, String username, String password) throws HttpProtocolException {
		// A realm with an STS URL means a federated user: a SAML assertion is obtained there and
		// exchanged for a token. Otherwise the token is requested directly with the credentials.
		if (username != null) {
			RealmInfo realmInfo = requestRealmInfo(con, username);
			if (realmInfo != null && realmInfo.getStsAuthUrl() != null) {
				signInWithToken(con, realmInfo.getStsAuthUrl(), resURL, username, password);
			} else {
				requestTokenWithCredentials(con, resURL, username, password);
			}
		} else {
			handleError(MESSAGES.getString("Username_password_incorrect"));
		}
	}

	/**
	 * Request the RealmInfo
	 * @param con the connection.
	 * @param username the username.
	 * @return the parsed RealmInfo, if possible.
	 * @throws HttpProtocolException if anything goes wrong. 
	 */
	private RealmInfo requestRealmInfo(HttpConnection con, String username) throws HttpProtocolException {
		RealmInfo realmInfo = null;
		// The username goes through URLUtil.correct before it fills the login parameter.
		String getUserRealmUrl = MessageFormat.format(GET_USER_REALM_URL, URLUtil.correct(username, true));
		try {
			URL url = new URL(getUserRealmUrl);
			
			InputStream resultBodyStream = con.execute(
					con.getClientSettings(), 
					HttpMethod.GET, 
					url, 
					null, // body
					null,
					true, 
					Arrays.asList("Accept"), 
					Arrays.asList("application/xml")).getBodyAsStream();
			
			// A null body stream returns null and selects the direct credentials path. Any failure
			// throws instead.
			if(resultBodyStream != null) {
				JAXBContext jaxbContext = JAXBContext.newInstance(RealmInfo.class);
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				realmInfo = (RealmInfo) unmarshaller.unmarshal(resultBodyStream);
			}
		} catch (Exception ex) {
			handleException(ex);
		}
		
		
		return realmInfo;
	}
  
	/**
	 * Throws a protocol exception built from the given exception.
	 * @param ex The Exception that hooks the point.
	 * @throws HttpProtocolException The newly build & thrown Protocol exception.
	 */
	private void handleException(Throwable ex) throws HttpProtocolException {
  	// Always throws. An HTTP reason text, when present, replaces the exception message, and a null
  	// message becomes the generic authentication failure text.
  	String exMsg = ex.getMessage();
  	if(ex instanceof HttpException) {
  		String reason = ((HttpException)ex).getReason();
  		if(reason != null && !reason.isEmpty()) {
  			exMsg = reason;
  		}
  	}
  	
  	exMsg = buildAuthError(exMsg);
  	
  	throw new HttpProtocolException(exMsg, ex);
  }
  
	/**
	 * Throws a protocol exception built from the given error message.
	 * @param errorMsg error message.
	 * @throws HttpProtocolException The newly build & thrown Protocol exception.
	 */
  private void handleError(String errorMsg) throws HttpProtocolException {
  	throw new HttpProtocolException( buildAuthError(errorMsg) );
  }
  
  /**
	 * Build auth error.
	 * @param msg ths message at error.
	 * @return the message, or a generic authentication failure message if it is null.
	 */
	private String buildAuthError(String msg) {
  	StringBuilder errorMsgSb = new StringBuilder();
  	if( msg != null ) {
  		errorMsgSb.append(msg);
  	} else {
    	errorMsgSb.append( MESSAGES.getString("Authentication_failed") );
  	}
  	
  	return errorMsgSb.toString();
	}
  

	/**
	 * Signin with a request SamlToken.
	 * @param con The connection.
	 * @param stsAuthURL The STS auth URL.
	 */
	private void signInWithToken(HttpConnection con, String stsAuthURL, URL connResURL, String username, String password) throws HttpProtocolException {
		// requestSamlAssertion and requestBinarySecurityToken throw rather than return null, so
		// the null checks below are only guards.
		try {
			//Request the SamlAssertion
			String assertion = requestSamlAssertion(con, stsAuthURL, username, password);
			
			//Request the sign in Token
			if(assertion != null) {
				String token = requestBinarySecurityToken(con, connResURL, assertion);
				
				if(token != null) {
					//Post sign in Token
					postSignInToken(con, token, connResURL);
				}
			}
		} catch (HttpProtocolException e) {
			//Just propagate that further, we do not need to process that further.
			throw e;
		} catch (Exception ex) {
			// HttpProtocolException was rethrown above, so it is not wrapped a second time here.
			handleException(ex);
		}
	}

	/**
	 * Request the Saml Assertion
	 */
	private String requestSamlAssertion(HttpConnection con, String stsAuthURL, String username, String password) throws HttpProtocolException {
		SamlAssertionResponse resp = WebServiceInvoker.invoke(con, new SamlTokenRequest(stsAuthURL, username, password));
		String assertion = resp.getSamlAssertion();
		// handleError always throws, so this method never returns null.
		if(assertion == null) {
			handleError(resp.getErrorMessage());
		}
		
		return assertion;
	}
	
	/**
	 * Request the BinarySecurityToken, using the SamlAssertion
	 */
	private String requestBinarySecurityToken(HttpConnection con, URL connResURL, String assertion) throws HttpProtocolException {
		// The resource URL becomes appliesTo, and the assertion XML is sent unescaped as the token
		// content.
		SecurityTokenResponse resp = WebServiceInvoker.invoke(con, new RawSecurityTokenRequest(connResURL.toExternalForm(), assertion));
		String token = resp.getBinarySecurityToken();
		if(token == null) {
			handleError(resp.getErrorMessage());
		}
		return token;
	}

	/**
	 * Requests the sign in token, using the credentials for auth.
	 * @param con The connection.
	 * @param connResURL The resource URL from connection.
	 * @param userName The provided username.
	 * @param password The provided password.
	 */
	private void requestTokenWithCredentials(HttpConnection con, URL connResURL, String userName, String password) throws HttpProtocolException {
		// Without a token, the STS error message is thrown; handleError substitutes a generic text
		// when that message is null.
		SecurityTokenResponse resp = WebServiceInvoker.invoke(con, new UsernameTokenSecurityTokenRequest(connResURL.toExternalForm(), userName, password));
		String token = resp.getBinarySecurityToken();
		if(token != null) {
			postSignInToken(con, token, connResURL);
		} else {
			handleError(resp.getErrorMessage());
		}
	}
	
	/**
	 * Performs the Post of the signin token.
	 * @param con The connection.
	 * @param token The singin token.
	 * @param connURL The resource URL from connection.
	 */
	private void postSignInToken(HttpConnection con, String token, URL connURL) throws HttpProtocolException {
		try {
	    URL signInUrl = new URL(connURL, FORMS_SIGNIN_PATH);
	    
			// Content-Length is taken from this same array, so it always matches the bytes sent.
			byte[] content = token.getBytes();
	    
	    con.execute(
	    		con.getClientSettings(), 
	    		HttpMethod.POST, 
	    		signInUrl, 
	    		new ByteArrayRequestBody(content), 
					null, 
					true, 
					Arrays.asList("Accept", "Content-Type", "Content-Length", "User-Agent"), 
					Arrays.asList("application/x-www-form-urlencoded", "text/plain; charset=utf-8", String.valueOf(content.length), "Mozilla/5.0"));
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	@Override
	public boolean requiresAuth(URL resURL, HttpMessage resp) {
		// Only a 403 that carries a SharePoint response and comes from a SharePoint Online URL is
		// claimed by this handler.
		return resp.getStatusCode() == 403 // Forbidden
				&& SharePointOnlineDetector.isSharePointResponse(resp)
				&& SharePointOnlineDetector.isSharePointOnlineUrl(resURL); // SharePoint Online URL
	}
}
