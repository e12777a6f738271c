package ro.dalvetec.exml.validate;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The abstract problem scanner.
 */
public abstract class AbstractProblemScanner {
  /**
   * Start document.
   * @param location The location.
   */
  public void startDocument(String location) {
    // W6 TODO
  }

  /**
   * Examine.
   * @param problem The problem.
   */
  public abstract void examine(DocumentPositionedInfo problem);
}
