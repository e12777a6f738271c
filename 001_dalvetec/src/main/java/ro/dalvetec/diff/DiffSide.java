package ro.dalvetec.diff;

/**
 * Diff document side.
 * <p>
 * Specify the position of a document inside a diff.
 */
public enum DiffSide {
  /**
   * An update contributor.
   */
  SOURCE,
  /**
   * Target of an update.
   */
  TARGET,
  /**
   * Ancestor of source and target.
   */
  ANCESTOR
}
