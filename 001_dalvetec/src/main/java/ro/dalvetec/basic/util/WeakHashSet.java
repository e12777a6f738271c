package ro.dalvetec.basic.util;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set that holds its elements weakly: an element no longer used elsewhere drops out of it.
 *
 * @param <T> The type of the elements.
 */
public class WeakHashSet<T> extends AbstractSet<T> {

  /**
   * The elements.
   */
  private final Set<T> elements = Collections.newSetFromMap(new WeakHashMap<>());

  @Override
  public boolean add(T e) {
    return elements.add(e);
  }

  @Override
  public boolean remove(Object o) {
    return elements.remove(o);
  }

  @Override
  public boolean contains(Object o) {
    return elements.contains(o);
  }

  @Override
  public Iterator<T> iterator() {
    return elements.iterator();
  }

  @Override
  public int size() {
    return elements.size();
  }
}
