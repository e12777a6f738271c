package ro.dalvetec.licensing.client;

/**
 * Where the license server is and how to log in to it.
 */
public interface LicenseServerInfo {

  /**
   * The kinds of license server.
   */
  enum ServerType {
    /** No server: the license is a key. */
    NO_SERVER,
    /** An HTTP license server. */
    HTTP
  }

  /** @return The kind of server. */
  ServerType getServerType();

  /** @return The URL of the server. */
  String getServerUrl();

  /** @return The user. */
  String getUser();

  /** @return The password. */
  String getPassword();

  /** @return The URL of the older (backup) server, <code>null</code> when there is none. */
  String getServerV1Url();

  /** @return The user of the older server. */
  String getServerV1User();

  /** @return The password of the older server. */
  String getServerV1Password();
}
