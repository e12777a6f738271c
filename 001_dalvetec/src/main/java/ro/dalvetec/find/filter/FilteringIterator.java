package ro.dalvetec.find.filter;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the items of another iterator that a filter accepts, reading ahead one item.
 *
 * @param <T> The type of the items.
 */
public class FilteringIterator<T> implements Iterator<T> {

  /**
   * The items to filter.
   */
  private final Iterator<T> source;

  /**
   * The filter.
   */
  private final Filter<T> filter;

  /**
   * The next accepted item, once found.
   */
  private T next;

  /**
   * <code>true</code> while {@link #next} holds an accepted item not returned yet.
   */
  private boolean hasNext;

  /**
   * Constructor.
   *
   * @param source The items to filter.
   * @param filter Accepts the items returned.
   */
  public FilteringIterator(Iterator<T> source, Filter<T> filter) {
    this.source = source;
    this.filter = filter;
  }

  /**
   * @see java.util.Iterator#hasNext()
   */
  @Override
  public boolean hasNext() {
    while (!hasNext && source.hasNext()) {
      T item = source.next();
      if (filter.accept(item)) {
        next = item;
        hasNext = true;
      }
    }
    return hasNext;
  }

  /**
   * @see java.util.Iterator#next()
   */
  @Override
  public T next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    hasNext = false;
    T item = next;
    next = null;
    return item;
  }
}
