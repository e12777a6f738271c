package ro.dalvetec.db;

/**
 * A query sent to a database failed.
 */
public class DBQueryException extends Exception {

  /**
   * Constructor.
   *
   * @param message The message.
   * @param cause The cause.
   */
  public DBQueryException(String message, Throwable cause) {
    super(message, cause);
  }
}
