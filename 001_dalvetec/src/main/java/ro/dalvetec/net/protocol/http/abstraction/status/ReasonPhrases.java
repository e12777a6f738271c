package ro.dalvetec.net.protocol.http.abstraction.status;

import java.util.Locale;

import org.apache.http.impl.EnglishReasonPhraseCatalog;

/**
 * The reason phrases of the HTTP status codes.
 */
public final class ReasonPhrases {

  /**
   * Utility class.
   */
  private ReasonPhrases() {
  }

  /**
   * @param code A status code.
   * @return Its reason phrase ("Not Found" for 404), empty for an unknown code.
   */
  public static String getReason(int code) {
    String reason = code >= 100 && code < 600 ? EnglishReasonPhraseCatalog.INSTANCE.getReason(code, Locale.ENGLISH) : null;
    return reason == null ? "" : reason;
  }
}
