package ro.dalvetec.fsv.sharepoint.api.oauth;

import java.net.URL;

import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.core.ResultCallback;

/**
 * An OAuth request that hands the parsed answer to a callback.
 *
 * @param <T> The type of the answer.
 */
public abstract class AbstractOAuthResponseParser<T> implements Runnable {

  /** Receives the answer. */
  protected final ResultCallback<T> callback;
  /** Receives the error. */
  protected final ErrorCallback errorCallback;

  /**
   * @param callback Receives the answer.
   * @param errorCallback Receives the error.
   */
  protected AbstractOAuthResponseParser(ResultCallback<T> callback, ErrorCallback errorCallback) {
    this.callback = callback;
    this.errorCallback = errorCallback;
  }

  /**
   * @return The URL of the request.
   */
  protected abstract URL getUrl();

  /**
   * @param e The error to hand to the error callback.
   */
  protected void reportError(Exception e) {
    if (errorCallback != null) {
      errorCallback.onError(e);
    }
  }
}
