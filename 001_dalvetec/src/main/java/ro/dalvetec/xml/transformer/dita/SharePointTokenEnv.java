package ro.dalvetec.xml.transformer.dita;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Crypto;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.Session2;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionManager;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.User;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;
import ro.dalvetec.net.protocol.sharepoint.SharePointUtil;

/**
 * Access token env util.
 * Passes the token received via OAuth2 authentication to the transformation process
 * through environment properties and restores it on the DITA OT side.
 */
public class SharePointTokenEnv {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(SharePointTokenEnv.class.getName());
  
  /**
   * Private constructor.
   */
  private SharePointTokenEnv() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Convenience method to put the token properties received from the authentication API
   * in a transformation environment.
   * <p>
   * Check if the resource is a sharepoint online URL.
   * 
   * @param url The resource URL.
   * @param env Environment properties map to append the token properties to.
   */
  public static void putSharePointTokenParams(String url, Map<String, String> env) {
    // Only SharePoint Online URLs get a token, and it is the one the session holds for Microsoft
    // Graph. Nothing is added when there is no session or token. Both the value and the expiration
    // are encrypted before going into env.
    if(SharePointUtil.isSpoUrl(url)) {
      // Fetch the properties
      Session2 session = SessionManager.getInstance().getSession();
      if(session != null) {
        String graphUrl = "https://graph.microsoft.com/v1.0/";
        OAuthAccessToken token =  session.getToken(URLUtil.convertToURL(graphUrl));
        if(token != null) {
          String encryptedTokenValue = Crypto.crypt(token.getValue());
          env.put(DitaConstants.SHAREPOINT_TOKEN_PARAM, encryptedTokenValue);
          String encryptedExpirationTime = Crypto.crypt(String.valueOf(token.getExpirationTime()));
          env.put(DitaConstants.SHAREPOINT_TOKEN_EXPIRATION_PARAM, encryptedExpirationTime);
          
          if(LOG.isDebugEnabled()) {
            LOG.debug("Encrypted SharePoint Online env params for transformation:");
            LOG.debug("tokenValue: %s", encryptedTokenValue);
            LOG.debug("expirationTime: %s", encryptedExpirationTime);
          }
        }
      }
    }
  }

  /**
   * Restore a SharePoint token on the DITA OT side.
   * <p>
   * Check if the resource is a sharepoint online URL to try to restore the token.
   * 
   * @param url The resource URL.
   */
  public static void restoreSharePointToken(String url) {

    // Both variables must be present. If only one is set, nothing is restored.
    if(SharePointUtil.isSpoUrl(url)) {
      String tokenValueVal = System.getenv(DitaConstants.SHAREPOINT_TOKEN_PARAM);
      String tokenExpirationTimeVal = System.getenv(DitaConstants.SHAREPOINT_TOKEN_EXPIRATION_PARAM);

      if(tokenValueVal != null && tokenExpirationTimeVal != null) {
        // Default expiration: one hour from now.
        long expirationTime = System.currentTimeMillis() + 3600000L;
        try {
          tokenExpirationTimeVal = Crypto.decrypt(tokenExpirationTimeVal);
          // If parsing fails, the one hour default stays; 3600000 ms is 60 minutes.
          expirationTime = NumberParserUtil.parseLong(tokenExpirationTimeVal);
        } catch (ro.dalvetec.basic.util.NumberFormatException e) {
          // Fallback to the default value
          if(LOG.isDebugEnabled()) {
            LOG.debug("Unabled to decrypt token expiration time. Using the default.", e);
          }
        }
        // The restored token replaces the current session under a placeholder user, since only the
        // token travels through the environment.
        OAuthAccessToken token = new OAuthAccessToken(Crypto.decrypt(tokenValueVal), expirationTime);
        User user = new User("default", "default");
        SessionManager.getInstance().onSessionChanged(new Session2(token, user));
      }
    }
  }
}
