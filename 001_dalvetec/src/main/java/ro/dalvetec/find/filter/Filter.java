package ro.dalvetec.find.filter;

/**
 * Decides which items of an iteration are kept (see {@link FilteringIterator}).
 *
 * @param <T> The type of the items.
 */
public interface Filter<T> {

  /**
   * @param item An item.
   * @return <code>true</code> to keep it.
   */
  boolean accept(T item);
}
