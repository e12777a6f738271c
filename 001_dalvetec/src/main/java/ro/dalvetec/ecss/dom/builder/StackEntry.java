package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.ContentHolderNode;

/**
 * The stack entry.
 */
public class StackEntry {
  /** The index. */
  public int index;

  /** The node. */
  public ContentHolderNode node;

  /** The value. */
  private Object value;

  /** The value2. */
  private int value2;

  /**
   * Constructor.
   */
  public StackEntry(Object value, int value2) {
    this.value = value;
    this.value2 = value2;
  }
}
