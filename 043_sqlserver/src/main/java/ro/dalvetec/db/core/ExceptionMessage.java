package ro.dalvetec.db.core;

/**
 * The error of a command of a data source: the title of the command, then the message of the
 * exception that stopped it.
 */
public class ExceptionMessage extends DbErrorHandler {

  /**
   * Constructor.
   *
   * @param exception The exception that stopped the command.
   * @param title The title of the command.
   */
  public ExceptionMessage(Exception exception, String title) {
    super(ERROR, title + ": " + (exception.getMessage() != null ? exception.getMessage() : exception.toString()),
        exception, null);
  }
}
