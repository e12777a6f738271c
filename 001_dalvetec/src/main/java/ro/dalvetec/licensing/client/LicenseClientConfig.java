package ro.dalvetec.licensing.client;

/**
 * The license server settings a client is made from.
 */
public class LicenseClientConfig implements LicenseServerInfo {

  /** The server URL, <code>null</code> for no server. */
  private final String serverUrl;
  /** The user. */
  private final String user;
  /** The password. */
  private final String password;
  /** The older server URL, may be <code>null</code>. */
  private final String serverV1Url;
  /** The older server user. */
  private final String serverV1User;
  /** The older server password. */
  private final String serverV1Password;

  /**
   * @param serverUrl The server URL, <code>null</code> for no server.
   * @param user The user.
   * @param password The password.
   * @param serverV1Url The older server URL, may be <code>null</code>.
   * @param serverV1User The older server user.
   * @param serverV1Password The older server password.
   */
  public LicenseClientConfig(String serverUrl, String user, String password,
      String serverV1Url, String serverV1User, String serverV1Password) {
    this.serverUrl = serverUrl;
    this.user = user;
    this.password = password;
    this.serverV1Url = serverV1Url;
    this.serverV1User = serverV1User;
    this.serverV1Password = serverV1Password;
  }

  @Override
  public ServerType getServerType() {
    return serverUrl == null || serverUrl.trim().isEmpty() ? ServerType.NO_SERVER : ServerType.HTTP;
  }

  @Override
  public String getServerUrl() {
    return serverUrl;
  }

  @Override
  public String getUser() {
    return user;
  }

  @Override
  public String getPassword() {
    return password;
  }

  @Override
  public String getServerV1Url() {
    return serverV1Url;
  }

  @Override
  public String getServerV1User() {
    return serverV1User;
  }

  @Override
  public String getServerV1Password() {
    return serverV1Password;
  }
}
