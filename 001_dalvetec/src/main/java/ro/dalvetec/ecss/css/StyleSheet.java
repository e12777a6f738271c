package ro.dalvetec.ecss.css;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A style sheet that collects the problems found while its rules are applied.
 */
public interface StyleSheet {
  /**
   * Adds a problem.
   *
   * @param category The kind of problem.
   * @param info The problem and where it is.
   */
  void addDocumentPositionedInfo(int category, DocumentPositionedInfo info);

  /**
   * Reports a problem found in a style sheet.
   *
   * @param category The kind of problem, as for {@link #addDocumentPositionedInfo(int,
   * DocumentPositionedInfo)}.
   * @param severity The severity of the problem.
   * @param message The message.
   * @param systemId The location of the style sheet.
   */
  void reportProblem(int category, int severity, String message, String systemId);
}
