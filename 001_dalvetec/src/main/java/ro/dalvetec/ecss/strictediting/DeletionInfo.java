package ro.dalvetec.ecss.strictediting;

/**
 * What a delete may do with a node.
 */
public class DeletionInfo {
  /** <code>true</code> when the node may be deleted. */
  public boolean deletable;

  /** <code>true</code> when the schema requires the node. */
  public boolean required;

  /**
   * Constructor.
   *
   * @param deletable <code>true</code> when the node may be deleted.
   */
  public DeletionInfo(boolean deletable) {
    this.deletable = deletable;
  }
}
