package ro.dalvetec.net.protocol.sharepoint;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ro.dalvetec.fsv.sharepoint.api.oauth.AuthorizationHeaders;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.Session2;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionManager;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;
import ro.dalvetec.net.protocol.http.WebdavHttpURLConnection;
import ro.dalvetec.net.protocol.http.abstraction.HttpMethod;
import ro.dalvetec.net.protocol.https.WebdavHttpsURLConnection;

/**
 * URL Connection for Share Point 
 */
public class SharePointConnection extends WebdavHttpsURLConnection {
  /**
   * The actual URL 
   */
  private URL url;

  /**
   * This callback is to trigger UI to ask the user to authorize us to connect to the SharePoint API.
   */
  private static SharePointAuthCallback authCallback;

  /**
   * Constructor
   * @param url
   *          URL
   */
  public SharePointConnection (URL url) {
    // The superclass works on the Graph URL, while the spo URL is kept for getURL and for the host
    // check.
    super(SharePointUrls.toGraphContentUrl(url));
    this.url = url;
  }
  /**
   * 
   * @see ro.dalvetec.net.protocol.https.WebdavHttpsURLConnection#createInnerConnection(java.net.URL, java.lang.String)
   */
  @Override
  protected WebdavHttpURLConnection createInnerConnection(final URL realURL, String method) {
    // The callback runs each time an inner connection is created, before any request is sent.
    if(authCallback != null) {
      authCallback.onAuthRequired();
    }

    return new WebdavHttpURLConnection(realURL, method) {
      // Lets the override run the inherited request either inside or outside the privileged block.
      private void callObtainResponse(HttpMethod httpMethod) throws IOException {
        super.obtainResponse(httpMethod);
      }

      @Override
      protected void obtainResponse(HttpMethod httpMethod) throws IOException {
        // The bearer header is added before the host check and the request.
        addAuthHeader();
        if (SharePointSecurity.isAllowedSharePointHost(SharePointConnection.this.url)) {
          SharePointSecurity.runPrivileged(() -> {
            callObtainResponse(httpMethod);
            return null;
          });
        } else {
          callObtainResponse(httpMethod);
        }
      }

      private void addAuthHeader() {
        Session2 session = SessionManager.getInstance().getSession();
        if (session != null) {
          OAuthAccessToken t = session.getToken(url);
          if (t != null) {
            String header = AuthorizationHeaders.toBearerHeader(t);
            // setRequestProperty replaces the value set by an earlier call, so the header is sent
            // once.
            this.setRequestProperty("Authorization", header);
          }
        }
      }

      private OutputStream callGetOutputStream() throws IOException {
        return super.getOutputStream();
      }

      @Override
      public OutputStream getOutputStream() throws IOException {
        addAuthHeader();
        // The host check fetches the drive item over the network each time it runs.
        if (SharePointSecurity.isAllowedSharePointHost(SharePointConnection.this.url)) {
          return SharePointSecurity.runPrivileged(this::callGetOutputStream);
        } else {
          return callGetOutputStream();
        }
      }

      @Override
      protected HttpURLConnection getReferenceToConnection() {
        // The inner connection reports this SharePointConnection as its owner.
        return SharePointConnection.this;
      }
    };
  }

  @Override
  public URL getURL() {
    // Reports the spo URL, not the Graph URL that is actually contacted.
    return url;
  }

  /**
   * Set callback to trigger UI events to ask the user to authorize us to execute requests 
   * to the SharePoint API.
   * 
   * @param loginCallback The login callback.
   */
  public static void setAuthCallback(SharePointAuthCallback loginCallback) {
    // Static and shared by all connections; null turns prompting off.
    authCallback = loginCallback;
  }
}
