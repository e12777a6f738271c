package ro.dalvetec.db;

/**
 * An operation of a data source session failed (a table could not be opened or written).
 */
public class DBOperationException extends Exception {

  /**
   * @param message What failed.
   */
  public DBOperationException(String message) {
    super(message);
  }

  /**
   * @param message What failed.
   * @param cause Why.
   */
  public DBOperationException(String message, Throwable cause) {
    super(message, cause);
  }
}
