package ro.dalvetec.outline;

/**
 * A token item with its own order among the items of a line.
 */
public interface SortableTokenItem {

  /** @return The key the item sorts by; lower first. */
  int getSortKey();
}
