/*
 * Answers an authentication request by asking the user to log in with a Microsoft account when the
 * SharePoint session manager is not connected, and starts the connection if they accept.
 */
package ro.dalvetec.net.protocol.sharepoint;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.fsv.sharepoint.api.core.SharePointApi;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.AuthProblemReporter;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Login prompt callback for SharePoint auth
 */
public class SharePointLoginPrompt implements SharePointAuthCallback{
  /**
   * Translator for accessing messages.
   */
  protected static final Translator messages =  I18nSupport.getTranslator();

  private void promptLogin() {
    SessionManager sessionManager = SessionManager.getInstance();
    // An already connected session shows no dialog, so repeated auth requests do not prompt again.
    if (!sessionManager.isConnected()) {
      ApplicationContext appContext = ApplicationContext.getInstance();
      String title = messages.getString("Unauthorized");
      String content = messages.getString("Log_in_with_Microsoft_account_to_open_document");

      String login = messages.getString("Log_in_with_Microsoft_account");
      String cancel = messages.getString("Close");
      int[] res = appContext.showComplexInfoDialog(title, content, new String[] {login, cancel},
          new int[] {0, 1}, null, 0);

      // The code array pairs 0 with the login label and 1 with close; a null result or a first
      // value of 0 starts the connection.
      if (res == null || res[0] == 0) {
        sessionManager.connect(SharePointApi.getInstance(), AuthProblemReporter.getInstance());
      }
    }
  }
  
  @Override
  public void onAuthRequired() {
    promptLogin();
  }
}
