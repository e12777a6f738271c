package ro.dalvetec.db.nxd.result;

/**
 * An XQuery failed while its result sequence was read; it wraps the error of the engine.
 */
public class XQueryExecutionException extends Exception {

  /** The error of the engine. */
  private final Exception originalException;

  /**
   * Constructor.
   *
   * @param originalException The error of the engine.
   */
  public XQueryExecutionException(Exception originalException) {
    super(originalException.getMessage(), originalException);
    this.originalException = originalException;
  }

  /**
   * @return The error of the engine.
   */
  public Exception getOriginalException() {
    return originalException;
  }
}
