package ro.dalvetec.ui.treetable.base;

/**
 * A node grouping the components of the same value of a property.
 */
public interface ComponentGroupNode extends TreeNodeBase {

  /**
   * @return The property the components are grouped by.
   */
  String getGroupingProperty();
}
