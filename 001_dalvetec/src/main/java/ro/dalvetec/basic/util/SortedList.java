package ro.dalvetec.basic.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Sorted list
 * 
 *  
 * @param <E> data type
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE,
fields = SkipLevel.PRIVATE,
methods = SkipLevel.PRIVATE)
public class SortedList<E> extends ArrayList<E> implements Serializable {
  /**
   * Serial version
   */
  public static final long serialVersionUID = 2751121163240L;
  /**
   * comparator
   */
  private Comparator<? super E> comparator;
  
  /**
   * Constructor
   * 
   * @param comparator
   */
  public SortedList(Comparator<? super E> comparator) {
    this.comparator = comparator;
  }

  /**
   * Constructor
   * 
   * @param comparator
   * @param intialCapacity
   */
  public SortedList(Comparator<? super E> comparator, int intialCapacity) {
    super(intialCapacity);
    this.comparator = comparator;    
  }

  @Override
  @Deprecated
  /**
   * Not implemented!
   */
  public void add(int index, E element) {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Add an object in the list
   * 
   * @param o The object to be added
   * @return true, the object is always added, even if an equal one is
   * already in the list
   */
  @Override
  public boolean add(E o) {
    // addWithSort never returns -1 after inserting, so this always returns true.
    return addWithSort(o) != -1;
  }
  
  public int addWithSort(E obj) {
    int addIndex = -1;
    if (comparator != null) {
      // binarySearch requires the list to stay sorted by the comparator; add(int, E), addAll(int,
      // Collection) and set throw to keep it so.
      int binarySearch = Collections.binarySearch(this, obj, comparator);
      if (binarySearch < 0) {
        // A missing element yields -(insertion point) - 1, e.g. -3 means insert at index 2.
        addIndex = (-binarySearch) - 1;
        // There is no such object in list
        super.add(addIndex, obj);
      } else {
        // Already in list
        super.add(binarySearch, obj);
        // An equal element is inserted at the found index, so duplicates stay adjacent. Which of
        // the equal ones comes first is not defined.
        addIndex = binarySearch;
      }
    } else {
      super.add(obj);
      addIndex = this.size();
    }
    return addIndex;
  }
  
  /**
   * Add all objects using {@link #add(Object)} method
   * @param c The collection with all objects to be added
   * @return true
   */
  @Override
  public boolean addAll(Collection<? extends E> c) {
    Iterator<? extends E> iter = c.iterator();
    while (iter.hasNext()) {
      add(iter.next());
    }
    return true;
  }

  @Override
  @Deprecated
  /**
   * Not implemented!
   */
  public boolean addAll(int index, Collection<? extends E> c) {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override
  @Deprecated
  /**
   * Not implemented!
   */
  public E set(int index, E element) {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override
  public int indexOf(Object o) {
    if (comparator != null) {
      // An absent element gives -1, and equality is decided by the comparator, not
      // equals.
      int index = Collections.binarySearch(this, (E) o, comparator);
      return index >= 0 ? index : -1;
    } else {
      return super.indexOf(o);
    }
  }
  
  /**
   * Remove object from list
   * @param o The object to be removed
   * @return true if one object was removed successfully,
   *  false otherwise
   */
  @Override
  public boolean remove(Object o) {
    if (comparator != null) {
      int index = Collections.binarySearch(this, (E) o, comparator);
      if (index >= 0) {
        // Removes one element the comparator considers equal, which may differ from equals.
        return super.remove(index) != null; 
      }
      return false;
    } else {
      return super.remove(o);
    }
  }
}
