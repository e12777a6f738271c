package ro.dalvetec.exml.validate.scanners;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.errors.ProblemCollectingErrorHandler;
import ro.dalvetec.exml.validate.errors.ProblemSink;

/**
 * The error handler of a Relax NG validation: adds the problems Jing reports to the list of the
 * scanner, through the problem builder.
 */
public class RngProblemCollector extends ProblemCollectingErrorHandler {

  /**
   * Constructor.
   *
   * @param problems The list of the problems of the scanner.
   * @param sink Builds the problems.
   */
  public RngProblemCollector(List<DocumentPositionedInfo> problems, ProblemSink sink) {
    super(problems, sink);
  }
}
