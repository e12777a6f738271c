package ro.dalvetec.exml.project.validation;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Forwards the problems of a validation run to the sink of the caller; the sink is cleared first
 * when it keeps a list of problems that can be cleared.
 */
public class ErrorCollector implements ErrorSink {
  /** The sink of the caller. */
  private final ErrorSink errorSink;

  /**
   * Constructor.
   *
   * @param errorSink The sink of the caller.
   */
  public ErrorCollector(ErrorSink errorSink) {
    this.errorSink = errorSink;
  }

  /**
   * Clears the problems of a previous run from the sink, if it can be cleared.
   */
  public void cleanErrors() {
    if (errorSink instanceof ErrorListener2) {
      ((ErrorListener2) errorSink).cleanErrors();
    }
  }

  @Override
  public void errorOccured(DocumentPositionedInfo info) {
    if (errorSink != null && info != null) {
      errorSink.errorOccured(info);
    }
  }

  @Override
  public void errorsOccured(DocumentPositionedInfo[] infos) {
    if (errorSink != null && infos != null && infos.length > 0) {
      errorSink.errorsOccured(infos);
    }
  }
}
