package ro.dalvetec.db.nxd;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URLs of resources stored in native XML databases ('nxd://').
 */
public final class DatabaseUrls {

  /** The protocol of database resources. */
  public static final String PROTOCOL = "nxd";

  private DatabaseUrls() {
  }

  /**
   * @param url A URL, may be <code>null</code>.
   * @return <code>true</code> if it locates a database resource.
   */
  public static boolean isDatabaseUrl(URL url) {
    return url != null && PROTOCOL.equals(url.getProtocol());
  }

  /**
   * Resolves a reference made from a database resource.
   *
   * @param baseURL The database resource.
   * @param referenceText The reference, relative or absolute.
   * @return The URL referred to.
   * @throws MalformedURLException The reference is no URL.
   */
  public static URL resolveDatabaseReference(URL baseURL, String referenceText) throws MalformedURLException {
    return new URL(baseURL, referenceText);
  }
}
