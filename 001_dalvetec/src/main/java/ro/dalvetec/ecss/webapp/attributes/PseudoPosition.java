package ro.dalvetec.ecss.webapp.attributes;

/**
 * The pseudo position.
 */
public enum PseudoPosition {
  /** After. */
  AFTER,
  /** After ref. */
  AFTER_REF,
  /** Before. */
  BEFORE,
  /** Before ref. */
  BEFORE_REF,
  /** Content. */
  CONTENT,
  /** Marker. */
  MARKER;

  /**
   * Matches.
   */
  public boolean matches(PseudoPosition pseudoPosition) {
    return false;
  }
}
