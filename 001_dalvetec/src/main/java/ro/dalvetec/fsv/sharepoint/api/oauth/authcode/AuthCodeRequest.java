package ro.dalvetec.fsv.sharepoint.api.oauth.authcode;

import java.io.IOException;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;
import ro.dalvetec.fsv.sharepoint.api.rest.CancelCheck;

/**
 * Stand-in for the interactive sign-in with the identity provider, which is not available here:
 * unless it was cancelled, the request reports that interactive sign-in is not available.
 */
public class AuthCodeRequest implements Runnable {

  /** Would receive the code. */
  @SuppressWarnings("unused")
  private final ResultCallback<AuthCode> callback;
  /** Tells a cancelled sign-in. */
  private final CancelCheck cancelCheck;
  /** Receives the error. */
  private final ErrorCallback errorCallback;

  /**
   * @param callback Would receive the code.
   * @param cancelCheck Tells a cancelled sign-in.
   * @param errorCallback Receives the error.
   */
  public AuthCodeRequest(ResultCallback<AuthCode> callback, CancelCheck cancelCheck, ErrorCallback errorCallback) {
    this.callback = callback;
    this.cancelCheck = cancelCheck;
    this.errorCallback = errorCallback;
  }

  @Override
  public void run() {
    if (!cancelCheck.isCancelled() && errorCallback != null) {
      errorCallback.onError(new IOException("Interactive sign-in is not available."));
    }
  }
}
