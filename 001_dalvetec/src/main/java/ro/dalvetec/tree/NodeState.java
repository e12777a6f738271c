package ro.dalvetec.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of a tree and of its nodes: which are selected and which are expanded, by node key.
 */
public class NodeState {

  /**
   * The name of the tree.
   */
  private String name;

  /**
   * Whether each node is selected.
   */
  private final Map<Object, Boolean> selected = new HashMap<>();

  /**
   * Whether each node is expanded.
   */
  private final Map<Object, Boolean> expanded = new HashMap<>();

  /**
   * @param name The name of the tree.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @param key The node key.
   * @param isSelected <code>true</code> if the node is selected.
   */
  public void setState(Object key, boolean isSelected) {
    selected.put(key, isSelected);
  }

  /**
   * @param key The node key.
   * @param isExpanded <code>true</code> if the node is expanded.
   */
  public void setExpanded(Object key, boolean isExpanded) {
    expanded.put(key, isExpanded);
  }

}
