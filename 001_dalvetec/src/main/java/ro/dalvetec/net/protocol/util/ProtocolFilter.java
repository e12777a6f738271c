package ro.dalvetec.net.protocol.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Accepts the locations whose protocol this JVM can open.
 */
public final class ProtocolFilter {

  /**
   * Utility class.
   */
  private ProtocolFilter() {
  }

  /**
   * @param uri A location, may be <code>null</code>.
   * @return <code>true</code> if the location has a protocol with a handler.
   */
  public static boolean isAccepted(String uri) {
    if (uri == null) {
      return false;
    }
    try {
      new URL(uri);
      return true;
    } catch (MalformedURLException e) {
      return false;
    }
  }
}
