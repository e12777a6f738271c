package ro.dalvetec.net.protocol.http;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.net.http.HttpException;

/**
 * An HTTP error status, with the URL and the body the server answered with.
 */
public class HttpExceptionWithDetails extends HttpException {

  /** The URL of the request. */
  private final String url;
  /** The body of the answer, may be <code>null</code>. */
  private final String details;

  /**
   * @param reasonCode The status code.
   * @param reason The reason phrase.
   * @param url The URL of the request.
   * @param details The body of the answer, may be <code>null</code>.
   */
  public HttpExceptionWithDetails(int reasonCode, String reason, String url, String details) {
    super(reasonCode, reasonCode + " " + reason + ": " + url, reason);
    this.url = url;
    this.details = details;
  }

  /** @return The URL of the request. */
  public URL getBaseURL() {
    try {
      return new URL(url);
    } catch (MalformedURLException e) {
      throw new IllegalStateException("Not a URL: " + url, e);
    }
  }

  /** @return The body of the answer, may be <code>null</code>. */
  public String getDetails() {
    return details;
  }
}
