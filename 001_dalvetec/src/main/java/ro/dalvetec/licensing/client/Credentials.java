package ro.dalvetec.licensing.client;

/**
 * The user and password for the license server.
 */
class Credentials {

  /** The user. */
  private final String user;
  /** The password. */
  private final String password;

  /**
   * @param user The user.
   * @param password The password.
   */
  Credentials(String user, String password) {
    this.user = user;
    this.password = password;
  }

  /** @return The user. */
  String getUser() {
    return user;
  }

  /** @return The password. */
  String getPassword() {
    return password;
  }
}
