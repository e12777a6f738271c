package ro.dalvetec.exml.workspace.references.collect;

import ro.dalvetec.exml.workspace.api.references.CollectingError;

/**
 * Implementation of a collecting error
 */
public class CollectingErrorImpl implements CollectingError {

  /**
   * Immutable holder; the related exception is null when the two-argument constructor is used, and
   * the severity can be null when DocumentLoader gets an unmapped value.
   */
  private String message;
  private Severity severity;
  private Exception relatedException;

  /**
   * Constructor
   * 
   * @param message The message
   * @param severity The severity
   */
  public CollectingErrorImpl(String message, Severity severity) {
    this.message = message;
    this.severity = severity;
  }
  
  /**
   * Constructor
   * 
   * @param message The message
   * @param severity The severity
   * @param e An exception
   */
  public CollectingErrorImpl(String message, Severity severity, Exception e) {
    this(message, severity);
    this.relatedException = e;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public Severity getSeverity() {
    return severity;
  }

  @Override
  public Exception getRelatedException() {
    return relatedException;
  }

  @Override
  public String toString() {
    return "CollectingErrorImpl [errorMessage=" + message + ", severity=" + severity + ", exception="
        + relatedException + "]";
  }

}
