package ro.dalvetec.net.protocol.http.abstraction;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Constants related to HTTP client
 *
 *
 *
 */
@SkipObfuscate
public interface HTTPConstants {

  /**
   * The identifier of the default session.
   */
  public static final String HTTP_DEFAULT_SESSION_ID = "HTTP_DEFAULT_SESSION_ID";

}
