package ro.dalvetec.db.nxd;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import ro.dalvetec.db.DBConnectionInfo;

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

  /**
   * @param path The path of a resource in a database.
   * @return The path with no <code>/</code> at its start or end and no empty segment.
   */
  public static String normalizePath(String path) {
    StringBuilder normalized = new StringBuilder();
    for (String segment : path.split("/")) {
      if (!segment.isEmpty()) {
        if (normalized.length() > 0) {
          normalized.append('/');
        }
        normalized.append(segment);
      }
    }
    return normalized.toString();
  }

  /**
   * The <code>nxd:</code> location of a resource of a native XML database, which the session of
   * the connection reads and writes.
   *
   * @param connection The connection.
   * @param path The path of the resource in the database, its name last.
   * @return <code>nxd:/&lt;connection&gt;/&lt;path&gt;</code>, each segment URL-encoded.
   * @throws MalformedURLException Never for names that encode.
   */
  public static URL createResourceUrl(DBConnectionInfo connection, String path) throws MalformedURLException {
    StringBuilder spec = new StringBuilder(PROTOCOL).append(":/").append(encode(connection.getSessionName()));
    for (String segment : normalizePath(path).split("/")) {
      spec.append('/').append(encode(segment));
    }
    return new URL(null, spec.toString(), NXDURLConnection.HANDLER);
  }

  /**
   * @param text A name.
   * @return It URL-encoded, spaces as <code>%20</code>.
   */
  private static String encode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
