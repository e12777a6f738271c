package ro.dalvetec.ui.treetable.common;

/**
 * A node grouping the components of the same value of a key.
 */
public interface ComponentGroupNode extends TreeNodeBase {

  /**
   * @return The key the components are grouped by.
   */
  String getKey();
}
