package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractProblemScanner;

/**
 * Scanner that detects problems about referencing main schemas that can't be resolved and
 * injects hints.
 */
@SuppressWarnings("serial")
public class SchemaResolveHintScanner extends AbstractProblemScanner {
  /**
   * Prefix of the hint messages for schema problems.
   */
  public static final String SCHEMA_KEY = createKey("schema");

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
    // Reset for every document, so each validated document can get the help hint once, not once
    // for the whole run.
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
    // Only problems whose error key starts with "src-resolve" trigger the hint. A null key is
    // skipped. After the first match in a document, later matches add nothing.
    if (!helpShown && problem.getErrorKey() != null && problem.getErrorKey().startsWith("src-resolve")) {
      //There should be only one help for these problems.
      helpShown = true;
      addHint(SCHEMA_KEY + "Search for \"Main Files Support\" and/or \"Validation Scenario\" in the oXygen Help for more information.", 
          SCHEMA_KEY + helpReference);
    }
  }

}
