package ro.dalvetec.ui.treetable.common.nodes;

import ro.dalvetec.ui.treetable.common.TreeNodeBase;

/**
 * A node of a component.
 */
public interface ComponentNode extends TreeNodeBase {

  /**
   * @return The id of the component (to find its validation results).
   */
  String getComponentId();
}
