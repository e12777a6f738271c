/*
 * Answers each request with a new dialog showing the prompt, host, port, proxy kind and URL, and
 * returns the typed credentials only when the user confirms with OK.
 */
package ro.dalvetec.net.protocol.http;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Authenticator that asks for the credentials in a dialog.
 */
public class DialogAuthenticator extends HttpAsyncAuthenticator {

   @Override
   public PasswordAuthentication requestInnerPasswordAuthentication(String hostName, InetAddress hostAddr,
          int portNumber, String protocol, String realmPrompt, String scheme, URL u, Authenticator.RequestorType type) {
    AuthenticationDialog credentialsDialog = new AuthenticationDialog();
    
    boolean isProxyReq = Authenticator.RequestorType.PROXY == type;
    credentialsDialog.updateRequestInfo(realmPrompt, hostName, portNumber, isProxyReq, u);
    
    // This runs after updateRequestInfo, which clears a remembered password kept for a different
    // target, so the caret lands after whatever password remains.
    credentialsDialog.passwordField.setCaretPosition(
        credentialsDialog.passwordField.getPassword().length);
    credentialsDialog.passwordField.requestFocus();
    credentialsDialog.setVisible(true);
    
    // Even on OK, getCredentials returns null when the user name is blank.
    if (credentialsDialog.getResult() == AuthenticationDialog.OK) {
       return credentialsDialog.getCredentials();
    } else {
        return null;
    } 
  }

}
