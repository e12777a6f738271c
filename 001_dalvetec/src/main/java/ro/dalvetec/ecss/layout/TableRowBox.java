package ro.dalvetec.ecss.layout;

/**
 * The table row box.
 */
public interface TableRowBox {
  /**
   * Gets the node.
   */
  static Object getNode() {
    return null;
  }

  /**
   * Gets the parent table.
   */
  CalloutBox getParentTable();
}
