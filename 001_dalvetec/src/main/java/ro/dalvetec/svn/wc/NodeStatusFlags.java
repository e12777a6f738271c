package ro.dalvetec.svn.wc;

import ro.dalvetec.svn.trees.wc.SyncNodeState;

/**
 * The synchronization flags of the working copy nodes.
 */
public class NodeStatusFlags {

  /** The node has local changes to commit. */
  public static final byte OUTGOING = 1;

  /** The node has changes in the repository to update. */
  public static final byte INCOMING = 2;

  /** The node has changes on both sides. */
  public static final byte CONFLICTING = 3;

  /**
   * Utility class.
   */
  private NodeStatusFlags() {
  }

  /**
   * @param flags The flags of a node.
   * @return True when the node has repository changes that can be marked as merged.
   */
  public static boolean canMarkAsMerged(SyncNodeState flags) {
    return flags != null && (flags.getStatusProperty(INCOMING) || flags.getStatusProperty(CONFLICTING));
  }
}
