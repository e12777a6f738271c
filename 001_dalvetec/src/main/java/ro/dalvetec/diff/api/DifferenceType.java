package ro.dalvetec.diff.api;

/**
 * The kind of a difference: which side changed.
 */
public enum DifferenceType {
  /** Only the left (outgoing) side changed. */
  LEFT_CHANGED,
  /** Only the right (incoming) side changed. */
  RIGHT_CHANGED,
  /** Both sides changed. */
  BOTH_CHANGED
}
