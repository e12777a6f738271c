package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.SharePointContext;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.RefreshToken;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Manages the lifecycle of oauth session.
 * 
 */
public class SessionManager {
  
  protected static final Translator messages = I18nSupport.getTranslator();
  
  private Session2 session;
  
  /**
   * Starts DISCONNECTED; connect only acts from this state.
   */
  private SessionState state = SessionState.DISCONNECTED;
  
  private List<SessionStateListener> listeners = new ArrayList<>();
  
  private AuthFlow flow;


  /**
   * Class to hold singleton object.
   */
  private static class InstanceHolder {
    private static SessionManager instance = new SessionManager();
  }
  
  /**
   * @return the singleton SessionManager instance
   */
  public static SessionManager getInstance() {
    return InstanceHolder.instance;
  }
  
  
  /**
   * Change the singleton instance.
   * 
   * @param instance The new instance to be used
   */
  public static void setInstance(SessionManager instance) {
    InstanceHolder.instance = instance;
  }


  /**
   * Protected constructor. Will force use of singleton.
   */
  protected SessionManager() {
    // Empty constructor
  }
  

  /**
   * @return the session (if connected) or null.
   */
  public Session2 getSession() {
    return session;
  }

  /**
   * On connect, a refresh token is searched. If no such token exists then the authorization code
   * flow is started, using the given current state.
   * 
   * @param context The sharepoint context to send requests
   * @param errorCallback Error callback
   */
  public void connect(SharePointContext context, ErrorCallback errorCallback) {
    // Calls while connecting or connected are ignored, so only one flow runs at a time.
    if (state == SessionState.DISCONNECTED) {
      setState(SessionState.CONNECTING);
      // The wrapper returns the state to DISCONNECTED and cancels the flow before the caller's
      // callback runs, so that callback may call connect again.
      flow = createFlow(context, this::onSessionChanged, e -> {
          cancelConnecting();
          errorCallback.onError(e);
        });
      flow.start();
    }
  }

  /**
   * Create and return a new authorization flow, using the given ErrorCallback.
   * 
   * @param context Used to send the rest requests
   * @param callback To receive the new session after authorization
   * @param errorCallback Used to intercept exceptions 
   *   
   * @return The created authorization flow
   */
  protected AuthFlow createFlow(SharePointContext context, SessionCreatedListener callback,
      ErrorCallback errorCallback) {
    // A stored refresh token takes precedence; only without one does the authorization code flow
    // start.
    String refreshToken = RefreshTokenStore.loadRefreshToken();
    if (refreshToken != null) {
      // A stored refresh token exists, use it to obtain the access token
      return new RefreshTokenFlow(context, new RefreshToken(refreshToken), callback, errorCallback);
    }
    return new AuthCodeSessionFlow(context, callback, errorCallback);
  }

  /**
   * Change the session to the new value and notify the listeners.
   * 
   * @param newSession the new session value
   */
  public void onSessionChanged(Session2 newSession) {
    session = newSession;
    if (session == null) {
      RefreshTokenStore.saveRefreshToken(null);
    }
    // A null session maps to DISCONNECTED, any other to CONNECTED.
    setState(session == null ? SessionState.DISCONNECTED : SessionState.CONNECTED);
  }
  
  /**
   * Set the current session state to the given value and notify all the listeners.
   * 
   * @param newState The state the session has changed to.
   */
  public void setState(SessionState newState) {
    // Setting the current state again notifies nobody.
    if (this.state != newState) {
      this.state = newState;
      notifyListeners(newState);
    }
  }
  
  private void notifyListeners(SessionState newState) {
      for (SessionStateListener listener : listeners) {
          listener.onStateChanged(newState);
      }
  }

  /**
   * Add a listener to this session manager.
   * If the current state is not disconnected
   * the listener is notified immediately.
   * 
   * @param listener the listener to add
   */
  public void addListener(SessionStateListener listener) {
      listeners.add(listener);
      // A listener added while DISCONNECTED hears nothing until the next change.
      if (state != SessionState.DISCONNECTED) {
          listener.onStateChanged(state);
      }
  }
  
  
  /**
   * @return true if connected
   */
  public boolean isConnected() {
    // REFRESHING_ACCESS_TOKEN also counts as connected.
    return state == SessionState.CONNECTED 
        || state == SessionState.REFRESHING_ACCESS_TOKEN;
  }

  /**
   * Cancel the ongoing connection attempt and set the state to disconnected.
   */
  public void cancelConnecting() {
    // Has no effect when DISCONNECTED or CONNECTED.
    if (state == SessionState.CONNECTING || state == SessionState.REFRESHING_ACCESS_TOKEN) {
      // The flow is cancelled before listeners are notified, so a listener may call connect again.
      // For AbstractAuthFlow, cancel only sets a flag that later callbacks check.
      if (flow != null) {
        flow.cancel();
        flow = null;
      }
      setState(SessionState.DISCONNECTED);
    }
  }
  
  
  /**
   * Invalidate the session and clear the refresh token from options.
   */
  public void logout() {
    // The state becomes DISCONNECTED and listeners are notified before the stored token is
    // removed.
    onSessionChanged(null);
    RefreshTokenStore.clearRefreshToken();
  }
  

}
