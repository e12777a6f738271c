package ro.dalvetec.ecss.webapp.attributes;

/**
 * The pseudo position.
 */
public interface PseudoPosition {
  /** The after. */
  PseudoPosition AFTER = null;

  /** The after ref. */
  int AFTER_REF = 0;

  /** The before. */
  int BEFORE = 1;

  /** The before ref. */
  boolean BEFORE_REF = false;

  /** The content. */
  boolean CONTENT = false;

  /** The marker. */
  int MARKER = 2;

  /**
   * Matches.
   */
  boolean matches(PseudoPosition pseudoPosition);
}
