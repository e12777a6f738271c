package ro.dalvetec.ui.treetable.support;

import java.util.List;

/**
 * A node made by a components tree model, holding its children.
 */
public interface ChildrenHolder {

  /**
   * @return The children.
   */
  List<Object> getChildren();
}
