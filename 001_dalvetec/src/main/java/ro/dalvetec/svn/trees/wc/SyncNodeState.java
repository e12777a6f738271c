package ro.dalvetec.svn.trees.wc;

import java.util.BitSet;

/**
 * The synchronization flags of a working copy node, one bit for each NodeStatusFlags value.
 */
public class SyncNodeState implements Cloneable {

  /**
   * The flags set.
   */
  private BitSet flags = new BitSet();

  /**
   * @param flag A flag.
   * @return True when the flag is set.
   */
  public boolean getStatusProperty(byte flag) {
    return flags.get(flag);
  }

  /**
   * @param flag A flag.
   * @param set True to set it, false to clear it.
   */
  public void setProperty(byte flag, boolean set) {
    flags.set(flag, set);
  }

  /**
   * @return The flags set, for logging.
   */
  public String dumpInformation() {
    return "Flags: " + flags;
  }

  @Override
  public Object clone() {
    try {
      SyncNodeState copy = (SyncNodeState) super.clone();
      copy.flags = (BitSet) flags.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
