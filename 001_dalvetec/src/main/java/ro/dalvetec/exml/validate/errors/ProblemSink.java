package ro.dalvetec.exml.validate.errors;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Receives the problems that a parser or validator reports and adds them to a list.
 */
public interface ProblemSink {

  /**
   * Reports a problem.
   *
   * @param problems The list to add the problem to.
   * @param ex The exception describing the problem.
   * @param severity 1 for warnings, 2 for errors, 3 for fatal errors.
   */
  void report(List<DocumentPositionedInfo> problems, Exception ex, int severity);
}
