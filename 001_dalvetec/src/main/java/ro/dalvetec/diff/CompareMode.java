package ro.dalvetec.diff;

/**
 * The ways a comparison is shown.
 */
public enum CompareMode {
  /** compare external. */
  COMPARE_EXTERNAL
}
