package ro.dalvetec.ui.treetable.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group node of a components table: the components sharing a value of a key.
 */
public class ComponentGroupNodeImpl implements ComponentGroupNode {

  /** The key. */
  private final String key;
  /** The value of the key. */
  private final Object value;
  /** The children. */
  private final List<Object> children;

  /**
   * Constructor.
   *
   * @param key      The key.
   * @param value    The value of the key.
   * @param children The children.
   */
  public ComponentGroupNodeImpl(String key, Object value, List<Object> children) {
    this.key = key;
    this.value = value;
    this.children = new ArrayList<>(children);
  }

  @Override
  public String getGroupKey() {
    return key;
  }

  @Override
  public Object getAttributeValue(String name) {
    if (key != null && key.equals(name)) {
      return value;
    }
    if (NAME.equals(name)) {
      return value == null ? "" : String.valueOf(value);
    }
    return null;
  }

  /**
   * @return The children.
   */
  public List<Object> getChildren() {
    return children;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
