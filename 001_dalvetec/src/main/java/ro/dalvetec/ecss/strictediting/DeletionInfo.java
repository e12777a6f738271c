package ro.dalvetec.ecss.strictediting;

/**
 * The deletion info.
 */
public interface DeletionInfo {
  /** The deletable. */
  boolean deletable = false;

  /** The required. */
  boolean required = false;
}
