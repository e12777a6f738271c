package ro.dalvetec.fsv.sharepoint.api.core;

import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

import ro.dalvetec.basic.net.http.HttpException;
import ro.dalvetec.fsv.sharepoint.api.rest.RequestException;

/**
 * A SharePoint request that runs synchronously and hands its result or its error to callbacks.
 *
 * @param <T> The type of the result.
 */
public abstract class AbstractRequest<T> implements Runnable {

  /** Receives the result. */
  protected final ResultCallback<T> resultCallback;
  /** Receives the error. */
  protected final ErrorCallback errorCallback;

  /**
   * @param callback Receives the result.
   * @param errorCallback Receives the error.
   */
  protected AbstractRequest(ResultCallback<T> callback, ErrorCallback errorCallback) {
    this.resultCallback = callback;
    this.errorCallback = errorCallback;
  }

  /**
   * Sends the request; the result goes to the result callback, an error to the error callback.
   */
  @Override
  public void run() {
    try {
      Map<RequestParam, String> params = new EnumMap<>(RequestParam.class);
      addHeaders(params);
      T result = fetchResult(params);
      resultCallback.onResult(result);
    } catch (Exception e) {
      reportError(e);
    }
  }

  /**
   * Sends the request on this thread, with given headers, and gives its result, without the
   * callbacks.
   *
   * @param params The headers to send.
   * @return The result.
   * @throws Exception The request failed.
   */
  public T execute(Map<RequestParam, String> params) throws Exception {
    return fetchResult(params);
  }

  /**
   * Adds the headers every request of the kind sends; none by default.
   *
   * @param params The headers.
   */
  protected void addHeaders(Map<RequestParam, String> params) {
    // No common headers.
  }

  /**
   * Hands an error to the error callback; an error status whose answer the server described
   * is reported with the server's message.
   *
   * @param e The error.
   */
  protected void reportError(Exception e) {
    Exception reported = e;
    if (e instanceof HttpException) {
      ErrorDetails details = parseError(((HttpException) e).getReason());
      if (details != null && details.getMessage() != null) {
        reported = new RequestException(details.getMessage(), e);
      } else {
        reported = new RequestException(e.getMessage(), e);
      }
    }
    if (errorCallback != null) {
      errorCallback.onError(reported);
    }
  }

  /**
   * @param json The body of an error answer, may be <code>null</code>.
   * @return The error it describes, <code>null</code> if none.
   */
  protected ErrorDetails parseError(String json) {
    return null;
  }

  /**
   * @return The URL of the request.
   */
  protected abstract URL buildUrl();

  /**
   * Sends the request.
   *
   * @param requestParams The headers to send.
   * @return The result.
   * @throws Exception The request failed.
   */
  protected abstract T fetchResult(Map<RequestParam, String> requestParams) throws Exception;
}
