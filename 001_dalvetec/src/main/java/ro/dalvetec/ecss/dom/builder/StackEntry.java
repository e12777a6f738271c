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
}
