package ro.dalvetec.ecss.layout;

/**
 * The table row box.
 */
public interface TableRowBox {
  /**
   * Gets the node.
   */
  Object getNode();

  /**
   * Gets the parent table.
   */
  CalloutBox getParentTable();
}
