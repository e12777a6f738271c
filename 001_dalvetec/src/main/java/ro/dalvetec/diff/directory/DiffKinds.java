package ro.dalvetec.diff.directory;

/**
 * Possible children diffKind.
 */
public interface DiffKinds {
  
  /** Both children are the same. */
  static final byte UNCHANGED = 1;
  /** A child exists in left and right but are different. */
  static final byte CHANGED = 2;
  /** Only the left child exists. */
  static final byte LOCAL_ONLY = 3;
  /** Only the right child exists. */
  static final byte REMOTE_ONLY = 4;

}
