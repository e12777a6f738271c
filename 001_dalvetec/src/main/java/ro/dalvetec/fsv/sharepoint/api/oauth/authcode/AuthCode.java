package ro.dalvetec.fsv.sharepoint.api.oauth.authcode;

/**
 * An authorization code that the sign-in page sent to the local listener.
 */
public class AuthCode {

  /** The code. */
  private final String code;
  /** The port of the local listener. */
  private final int port;

  /**
   * @param code The code.
   * @param port The port of the local listener it was sent to.
   */
  public AuthCode(String code, int port) {
    this.code = code;
    this.port = port;
  }

  /** @return The code. */
  public String getCode() {
    return code;
  }

  /** @return The port of the local listener. */
  public int getPort() {
    return port;
  }
}
