package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.SharePointContext;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.OAuthAccessToken;

/**
 * Abstract implementation for an AuthFlow.
 * 
 */
public abstract class AbstractAuthFlow implements AuthFlow {
  
  protected SessionCreatedListener callback;
  
  protected final SharePointContext context;
  
  protected OAuthAccessToken token;
  
  /**
   * Set by cancel() and never reset; subclasses check it before each step.
   */
  protected boolean cancelled;
  
  protected ErrorCallback errorCallback;

  public AbstractAuthFlow(SharePointContext context, SessionCreatedListener callback,
      ErrorCallback errorCallback) {
    this.context = context;
    this.callback = callback;
    this.errorCallback = errorCallback;
  }
  

    /**
     * Notify the callback about the new session.
     * 
     * @param user The logged in user information
     */
    
    protected void notifyAuthenticated(User user) {
      // Reads the token field, so subclasses must assign it before calling.
      callback.onSessionCreated(new Session2(token, user));
    }

    /**
     * Cancel the flow.
     */
    
    @Override
    public void cancel() {
      this.cancelled = true;
    }

}
