package ro.dalvetec.ui.treetable.outline;

/**
 * A node grouping the components of the same value of a property.
 */
public interface ComponentGroupNode extends TreeNodeBase {

  /**
   * @return The property the components are grouped by.
   */
  String getGroupKey();
}
