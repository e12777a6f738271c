package ro.dalvetec.ecss.css;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A style sheet that collects the problems found while its rules are applied.
 */
public interface StyleSheet {
  /**
   * Adds a problem.
   *
   * @param severity The severity of the problem.
   * @param info The problem and where it is.
   */
  void addDocumentPositionedInfo(int severity, DocumentPositionedInfo info);
}
