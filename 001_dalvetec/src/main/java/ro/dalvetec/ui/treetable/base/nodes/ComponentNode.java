package ro.dalvetec.ui.treetable.base.nodes;

import ro.dalvetec.ui.treetable.base.TreeNodeBase;

/**
 * A node of a component.
 */
public interface ComponentNode extends TreeNodeBase {

  /**
   * @return The component.
   */
  Object getComponent();
}
