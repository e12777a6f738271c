package ro.dalvetec.exml.editor.outline.problems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The problems found on a component of an outline or components view, and their worst severity:
 * 3 for a fatal error, 0 for an error, 1 for a warning, 2 for an information.
 */
public class ComponentValidationResult {
  /**
   * Severity of a fatal error.
   */
  public static final short FATAL = 3;
  /**
   * Severity of an error.
   */
  public static final short ERROR = 0;
  /**
   * Severity of a warning.
   */
  public static final short WARNING = 1;
  /**
   * Severity of an information.
   */
  public static final short INFO = 2;

  /**
   * The problems.
   */
  private final List<DocumentPositionedInfo> problems = new ArrayList<>();

  /**
   * Adds a problem of the component.
   *
   * @param problem The problem.
   */
  public void addProblem(DocumentPositionedInfo problem) {
    problems.add(problem);
  }

  /**
   * @return The problems of the component.
   */
  public List<DocumentPositionedInfo> getProblems() {
    return Collections.unmodifiableList(problems);
  }

  /**
   * @return The worst severity of the problems: {@link #FATAL}, {@link #ERROR}, {@link #WARNING}
   * or {@link #INFO}.
   */
  public short getSeverity() {
    short worst = INFO;
    for (DocumentPositionedInfo problem : problems) {
      short severity = toComponentSeverity(problem.getSeverity());
      if (rank(severity) > rank(worst)) {
        worst = severity;
      }
    }
    return worst;
  }

  /**
   * @param severity The severity of a problem, one of the DocumentPositionedInfo SEVERITY constants.
   * @return The severity of a component.
   */
  private static short toComponentSeverity(int severity) {
    switch (severity) {
      case DocumentPositionedInfo.SEVERITY_FATAL:
        return FATAL;
      case DocumentPositionedInfo.SEVERITY_ERROR:
        return ERROR;
      case DocumentPositionedInfo.SEVERITY_INFO:
        return INFO;
      default:
        return WARNING;
    }
  }

  /**
   * @param severity The severity of a component.
   * @return Its rank: the higher, the worse.
   */
  private static int rank(short severity) {
    switch (severity) {
      case FATAL:
        return 3;
      case ERROR:
        return 2;
      case WARNING:
        return 1;
      default:
        return 0;
    }
  }

  /**
   * @return <code>true</code> when there is a problem to tell.
   */
  public boolean hasMessage() {
    return !problems.isEmpty();
  }

  /**
   * @return The messages of the problems, one a line, or <code>null</code> when there is none.
   */
  public String getMessage() {
    if (problems.isEmpty()) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (DocumentPositionedInfo problem : problems) {
      if (sb.length() > 0) {
        sb.append('\n');
      }
      sb.append(problem.getMessage());
    }
    return sb.toString();
  }
}
