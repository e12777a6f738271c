package ro.dalvetec.exml.project.validation;

/**
 * The error collector.
 */
public class ErrorCollector implements ErrorSink {
  /** The error sink. */
  private ErrorSink errorSink;

  /**
   * Constructor.
   * @param errorSink The error sink.
   */
  public ErrorCollector(ErrorSink errorSink) {
    this.errorSink = errorSink;
  }

  /**
   * Clean errors.
   */
  public void cleanErrors() {
    // W6 TODO
  }
}
