package ro.dalvetec.ui.treetable.model;

/**
 * A node grouping the components of the same value of a key (as the same type, namespace or
 * system id); its attribute value of the key is that value.
 */
public interface ComponentGroupNode extends TreeNodeBase {

  /**
   * @return The key the components are grouped by.
   */
  String getGroupKey();
}
