package ro.dalvetec.ui.treetable.model.nodes;

import ro.dalvetec.ui.treetable.model.TreeNodeBase;

/**
 * A node of a component.
 */
public interface ComponentNode extends TreeNodeBase {

  /**
   * @return The key of the component (to find its validation results).
   */
  Object getComponentKey();
}
