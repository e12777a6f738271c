package ro.dalvetec.basic.net.http;

import java.io.IOException;

/**
 * Thrown when an HTTP server answers with an error status.
 */
public class HttpException extends IOException {

  /**
   * The status code.
   */
  private final int reasonCode;

  /**
   * The reason the server gave (the body of the answer), may be <code>null</code>.
   */
  private final String reason;

  /**
   * Constructor.
   *
   * @param reasonCode The status code.
   * @param message The message.
   * @param reason The reason the server gave (the body of the answer), may be <code>null</code>.
   */
  public HttpException(int reasonCode, String message, String reason) {
    super(message);
    this.reasonCode = reasonCode;
    this.reason = reason;
  }

  /**
   * @return The status code.
   */
  public int getReasonCode() {
    return reasonCode;
  }

  /**
   * @return The reason the server gave (the body of the answer), may be <code>null</code>.
   */
  public String getReason() {
    return reason;
  }
}
