package ro.dalvetec.exml.plugin.workspace.security;

import ro.dalvetec.ui.application.security.ResponseType;

/**
 * The answer of a trusted hosts provider about a host: trusted, untrusted or unknown, and why.
 */
public class Response {

  /**
   * The answer.
   */
  private final ResponseType responseType;

  /**
   * Why, may be <code>null</code>.
   */
  private final String reason;

  /**
   * @param responseType The answer.
   */
  public Response(ResponseType responseType) {
    this(responseType, null);
  }

  /**
   * @param responseType The answer.
   * @param reason Why, may be <code>null</code>.
   */
  public Response(ResponseType responseType, String reason) {
    this.responseType = responseType;
    this.reason = reason;
  }

  /**
   * @return The answer.
   */
  public ResponseType getResponseType() {
    return responseType;
  }

  /**
   * @return Why, may be <code>null</code>.
   */
  public String getReason() {
    return reason;
  }
}
