package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractProblemScanner;

/**
 * Scanner that detects problems about referencing main stylesheets that can't be resolved and
 * injects hints.
 */
@SuppressWarnings("serial")
public class StylesheetHintScanner extends AbstractProblemScanner {
  /**
   * Prefix of the hint messages for stylesheet problems.
   */
  public static final String STYLESHEET_KEY = createKey("stylesheet");

  /**
   * Flag indicating whether help was shown during examining or not.
   */
  private boolean helpShown = false;

  /**
   * @see ro.dalvetec.exml.validate.AbstractProblemScanner#startDocument(java.lang.String)
   */
  @Override
  public void startDocument(String location) {
    super.startDocument(location);
    // Reset for every document, so each document can get the hint once.
    helpShown = false;
  }

  /**
   * Decides whether a problem deserves a link to the help on Validation.
   * 
   * @param problem The problem to be detected in.
   * 
   * @see ro.dalvetec.exml.validate.AbstractProblemScanner#examine(ro.dalvetec.document.DocumentPositionedInfo)
   */
  @Override
  public void examine(DocumentPositionedInfo problem) {
    String message = problem.getMessage();
    // Matches messages containing "Variable" that end with either undeclared phrasing, or messages
    // containing "Could not find variable with the name of". The match is case-sensitive. Only the
    // first match per document adds the hint.
    if (message != null && !helpShown && (
        (message.indexOf("Variable") != -1 && 
        (message.endsWith("has not been declared") ||
         message.endsWith("has not been declared (or its declaration is not in scope)"))) ||
         message.indexOf("Could not find variable with the name of") != -1)) 
    {
      //There should be only one help for these problems.
      helpShown = true;
      addHint(STYLESHEET_KEY + "Search for \"Main Files Support\" and/or \"Validation Scenario\" in the oXygen Help for more information.", 
          STYLESHEET_KEY + helpReference);
    }
  }

}
