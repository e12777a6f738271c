package ro.dalvetec.fsv.sharepoint.api.oauth.session;

/**
 * All possible values for the session state.
 * 
 */
public enum SessionState {
  
  /**
   * No session is active.
   */
  DISCONNECTED,
  
  /**
   * The client is in process of authentication
   * 
   */
  CONNECTING,
  
  /**
   * The current session is active and the access token can be 
   * retreived from session manager.
   */
  CONNECTED,
  
  /**
   * The access token is refreshing
   */
  REFRESHING_ACCESS_TOKEN

}
