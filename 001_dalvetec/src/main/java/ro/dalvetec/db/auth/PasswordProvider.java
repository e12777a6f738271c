package ro.dalvetec.db.auth;

import ro.dalvetec.db.DBConnectionInfo;

/**
 * Gives the password a session connects with: the one stored with the connection, or one the user
 * types when none is stored.
 */
public interface PasswordProvider {

  /**
   * @param connectionInfo The connection being opened.
   * @return The password to connect with, <code>null</code> when the user gave none.
   */
  String getPassword(DBConnectionInfo connectionInfo);
}
