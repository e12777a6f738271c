package ro.dalvetec.db.core;

/**
 * An error of a database operation, as it is shown to the user: a severity, a message and the
 * object it concerns.
 */
public class DbErrorHandler {

  /** Severity of errors. */
  public static final int ERROR = 2;

  /** The severity. */
  private final int severity;

  /** The message. */
  private final String message;

  /** The cause, may be <code>null</code>. */
  private final Throwable cause;

  /** The object of the error, may be <code>null</code>. */
  private final DbObject source;

  /**
   * An error caused by an exception.
   *
   * @param cause The exception.
   * @param source The object of the error, may be <code>null</code>.
   */
  public DbErrorHandler(Throwable cause, DbObject source) {
    this(ERROR, cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause, source);
  }

  /**
   * An error with a message.
   *
   * @param severity The severity.
   * @param message The message.
   * @param source The object of the error, may be <code>null</code>.
   */
  public DbErrorHandler(int severity, String message, DbObject source) {
    this(severity, message, null, source);
  }

  protected DbErrorHandler(int severity, String message, Throwable cause, DbObject source) {
    this.severity = severity;
    this.message = message;
    this.cause = cause;
    this.source = source;
  }

  /**
   * @return The severity.
   */
  public int getSeverity() {
    return severity;
  }

  /**
   * @return The message.
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return The exception that caused the error, or <code>null</code>.
   */
  public Throwable getCause() {
    return cause;
  }

  /**
   * @return The object of the error, or <code>null</code>.
   */
  public DbObject getSource() {
    return source;
  }
}
