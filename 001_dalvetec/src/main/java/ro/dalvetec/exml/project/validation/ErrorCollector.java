package ro.dalvetec.exml.project.validation;

import ro.dalvetec.document.DocumentPositionedInfo;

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
  /**
   * Error occured.
   * @param info The info.
   */
  public void errorOccured(DocumentPositionedInfo info) {
    // W6 TODO
  }
}
