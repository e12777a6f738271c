package ro.dalvetec.exml.validate;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Examines the problems that a validation reports for a document and adds hints about them: a
 * message and the key of the help topic that tells more.
 */
public abstract class AbstractProblemScanner {
  /** The prefix of the hint keys. */
  private static final String HINT_KEY_PREFIX = "validation.hint.";

  /** The help topic that the hints of this scanner point to, appended to their keys. */
  protected String helpReference = "validation-scenario";

  /** The hints added for the examined document: message and help key, in pairs. */
  private final List<String[]> hints = new ArrayList<>();

  /**
   * @param name The kind of problems.
   * @return The prefix of the keys of the hints for that kind of problems.
   */
  protected static String createKey(String name) {
    return HINT_KEY_PREFIX + name + ".";
  }

  /**
   * Starts examining the problems of a document: the hints of the previous one are dropped.
   * @param location The location of the document.
   */
  public void startDocument(String location) {
    hints.clear();
  }

  /**
   * Adds a hint for the examined document.
   * @param message The hint.
   * @param helpKey The key of the help topic that tells more.
   */
  protected void addHint(String message, String helpKey) {
    hints.add(new String[] {message, helpKey});
  }

  /**
   * Examine.
   * @param problem The problem.
   */
  public abstract void examine(DocumentPositionedInfo problem);
}
