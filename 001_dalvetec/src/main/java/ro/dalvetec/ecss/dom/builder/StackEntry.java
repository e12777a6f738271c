package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.ecss.dom.ContentHolderNode;

/**
 * The stack entry.
 */
public interface StackEntry {
  /** The index. */
  int index = 0;

  /** The node. */
  ContentHolderNode node = null;
}
