package ro.dalvetec.db.connection;

import ro.dalvetec.db.auth.PasswordProvider;

/**
 * How a session of a data source connects: where it takes the password of its connection from.
 */
public class ConnectionSettings {

  /** Gives the password of the connection. */
  private final PasswordProvider passwordProvider;

  /**
   * Constructor.
   *
   * @param passwordProvider Gives the password of the connection.
   */
  public ConnectionSettings(PasswordProvider passwordProvider) {
    this.passwordProvider = passwordProvider;
  }

  /**
   * @return Gives the password of the connection.
   */
  public PasswordProvider getPasswordProvider() {
    return passwordProvider;
  }
}
