package ro.dalvetec.options;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A list that ensures only serializable objects are put in.
 * 
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PUBLIC, methods=SkipLevel.PRIVATE)
public class SerializableList<E> extends ArrayList<E> {
  /**
   * Message used for the raised exception.
   */
  private static final String INVALID_LIST_MESSAGE = "Invalid object added to list, should have been a PersistentObject.";
  
  /**
   * Constructor.
   */
  public SerializableList() {
    super();
  }
  
  /**
   * Constructor.
   * @param initialCapacity The initial capacity.
   */
  public SerializableList(int initialCapacity) {
    super(initialCapacity);
  }
  
  /**
   * Constructor.
   *   
   * @param c The collection
   */
  public SerializableList(Collection c) {
    // The elements are copied first and checked afterwards; a failed check throws from the
    // constructor, so the list is never handed out.
    super(c);
    // A SerializableList source is taken as already checked and is not checked again.
    if (!(c instanceof SerializableList)) {
      Iterator it = c.iterator();
      while (it.hasNext()) {
        Object object = it.next();
        if (!SerializationUtil.isSerializableValue(object)) {
          throw new InvalidMapValueException(INVALID_LIST_MESSAGE);
        }
      }
    }
  }

  /**
   * Adds a new value in the list. Only serializable values are allowed.
   * @see java.util.ArrayList#add(int, java.lang.Object)
   */
  public void add(int index, E element) {
    // Checked before inserting, so a rejected element leaves the list unchanged.
    if (!SerializationUtil.isSerializableValue(element)) {
      throw new InvalidMapValueException(INVALID_LIST_MESSAGE);
    }
    super.add(index, element);
  }
  
  /**
   * Adds a new value in the list. Only serializable values are allowed.
   * @see java.util.ArrayList#add(java.lang.Object)
   */
  public boolean add(E e) {
    if (!SerializationUtil.isSerializableValue(e)) {
      throw new InvalidMapValueException(INVALID_LIST_MESSAGE);
    }
    return super.add(e);
  }

  /**
   * Adds a new collection of values in the list. Only serializable values are allowed.
   * @see java.util.ArrayList#addAll(java.util.Collection)
   */
  public boolean addAll(Collection<? extends E> c) {
    // The whole collection is checked before adding, so one bad element means nothing is added.
    if (!(c instanceof SerializableList)) {
      Iterator it = c.iterator();
      while (it.hasNext()) {
        Object object = it.next();
        if (!SerializationUtil.isSerializableValue(object)) {
          throw new InvalidMapValueException(INVALID_LIST_MESSAGE);
        }
      }
    }
    
    return super.addAll(c);
  }
  
  /**
   * Adds a new collection of values in the list. Only serializable values are allowed.
   * @see java.util.ArrayList#addAll(int, java.util.Collection)
   */
  public boolean addAll(int index, Collection<? extends E> c) {
    // Same all-or-nothing check as addAll(Collection), at the given index.
    if (!(c instanceof SerializableList)) {
      Iterator it = c.iterator();
      while (it.hasNext()) {
        Object object = it.next();
        if (!SerializationUtil.isSerializableValue(object)) {
          throw new InvalidMapValueException(INVALID_LIST_MESSAGE);
        }
      }
    }
    return super.addAll(index, c);
  }
  
  /**
   * @see java.util.ArrayList#clone()
   */
  public Object clone() {
    // super.clone shares the elements; each slot is then replaced with a deep copy. set does not
    // change the size, so the loop bound stays valid.
    SerializableList newList = (SerializableList) super.clone();
    int size  = this.size();
    for (int i = 0; i < size; i ++) {
      Object object = get(i);
      newList.set(i, SerializationUtil.deepCopyValue(object));
    }
    return newList;
  }
}
