package ro.dalvetec.exml.validate.errors;

import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Error handler. Appends the problems to a list and also calls a problem handler.
 */
public class ProblemCollectingErrorHandler implements ErrorHandler {

  /**
   * Collected problems.
   */
  private List<DocumentPositionedInfo> problems = null;

  /**
   * Problem handler.
   */
  protected ProblemSink handler = null;

  /**
   * Constructor.
   * 
   * @param problems Problems list.
   * @param handler Problem handler.
   */
  public ProblemCollectingErrorHandler(List<DocumentPositionedInfo> problems, ProblemSink handler) {
    // The list can be replaced later through setProblems. A null handler drops every report.
    this.problems = problems;
    this.handler = handler;
  }

  /**
   * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
   */
  public void warning(SAXParseException ex) {
    if (handler != null) {
      // Severities passed to the sink: 1 for warnings, 2 for errors, 3 for fatal errors.
      handler.report(problems, ex, 1);
    }
  }

  /**
   * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
   */
  public void error(SAXParseException ex) {
    if (handler != null) {
      handler.report(problems, ex, 2);
    }
  }

  /**
   * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
   */
  public void fatalError(SAXParseException ex) {
    if (handler != null) {
      // Nothing is rethrown, so whether parsing continues after a fatal error is up to the parser.
      handler.report(problems, ex, 3);
    }
  }

  /**
   * Set problems list.
   * 
   * @param problems List collecting the problems.
   */
  public void setProblems(List<DocumentPositionedInfo> problems) {
    this.problems = problems;
  }
}
