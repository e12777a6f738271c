package ro.dalvetec.basic.util;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * See {@code java.util.Hashtable}
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public class SmallAndFastHashtable implements Cloneable{

  /**
   * The keys and data
   */
  private Object[] keysAndData;
  
  /**
   * The number of elements in the hashtable.
   */
  private int length = 0;

  /**
   * Create an empty hashtable with a default size estimate of two items.
   */
  public SmallAndFastHashtable() {
    this(2);
  }

  /**
   * Create an empty hashtable with if size estimate of
   * <code>initialCapacity</code>.
   * 
   * @param initialCapacity
   *          the size estimate.
   */
  public SmallAndFastHashtable(int initialCapacity) {
    // A negative capacity leaves the array null; clone uses this and assigns its own array. Keys
    // sit at even indices, each followed by its data.
    if (initialCapacity >= 0) {
      keysAndData = new Object[initialCapacity * 2];
    }
  }

  /**
   * Put a new key and data in the hashtable.
   * 
   * @param key
   *          the key
   * @param data
   *          the data
   */
  public final void put(String key, Object data) {
    int idx = -1;
    int len = keysAndData.length;
    boolean performOverwrite = false;
    // Used pairs are packed at the front because remove closes the gap, so the first null key slot
    // ends the search.
    for (int i = 0; i < len; i += 2) {
      if (keysAndData[i] == null) {
        idx = i;
        break;
      } else if (keysAndData[i].equals(key)) {
        performOverwrite = true;
        idx = i;
        break;
      }
    }

    if (idx == -1) {
      // Resizing. The new array length has to be a multiply of 2. Lowest
      // memory waste vs optimum allocation.
      // In fact 3 element arrays also will not be accepted, but we don't think
      // this will ever happen because the initial length is a multiply of 2.
      int newLen = keysAndData.length + keysAndData.length / 2 + 2;
      if (newLen % 2 != 0) {
        newLen++;
      }

      Object[] tmp = new Object[newLen];
      // The new pair goes into the first slot past the copied data.
      idx = keysAndData.length;
      System.arraycopy(keysAndData, 0, tmp, 0, keysAndData.length);
      keysAndData = tmp;
    }

    keysAndData[idx] = key;
    keysAndData[idx + 1] = data;

    // Overwriting an existing key keeps the count unchanged.
    if (!performOverwrite) {
      length++;
    }
  }

  /**
   * Get the data associated with
   * <code>key</code> from the hashtable.
   * 
   * @param key
   *          the key
   * @return the data, or <code>null</code> if there is no data associated with
   *         <code>key</code> in the hashtable
   */
  public final Object get(String key) {
    Object ret = null;
    int len = keysAndData.length;
    for (int i = 0; i < len; i += 2) {
      // key.equals is called here, so a null key throws NullPointerException.
      if (key.equals(keysAndData[i])) {
        ret = keysAndData[i + 1];
        break;
      }
    }
    return ret;
  }
  
  /**
   * Get the key from the given index
   * 
   * @param index of the key
   * @return the key, or <code>null</code> if no key is stored at that index
   */
  public final String getKey(int index) {
    // index counts pairs, not array slots. It isn't checked against length: past the used pairs
    // this returns null, past the capacity it throws.
    return (String) keysAndData[index*2];
  }

  /**
   * Check if the hashtable contains <code>key<code>.
   * 
   * @param key
   *          the key
   * @return <code>true</code> if <code>key</code> is in the hashtable,
   *         <code>false</code> otherwise
   */
  public final boolean containsKey(String key) {
    int len = keysAndData.length;
    for (int i = 0; i < len; i += 2) {
      if (key.equals(keysAndData[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Remove the key and data associated with <code>key<code> from the hashtable.
   * 
   * @param key
   *          the key
   */
  public final void remove(String key) {
    int len = keysAndData.length;
    for (int i = 0; i < len; i += 2) {
      if (key.equals(keysAndData[i])) {
        // The array shrinks by exactly one pair, so no spare capacity is kept after a removal.
        Object[] tmp = new Object[len - 2];
        System.arraycopy(keysAndData, 0, tmp, 0, i);
        System.arraycopy(keysAndData, i + 2, tmp, i, len - i - 2);
        keysAndData = tmp;
        length--;
        break;
      }
    }
  }

  /**
   * Iterate over keys and data.
   */
  public SmallIterator iterator() {
    return new SmallIterator() {

      private int index;

      public Object[] next() {
        String key = (String) keysAndData[index];
        Object value = keysAndData[index + 1];
        index += 2;
        return new Object[] { key, value };
      }

      public boolean hasNext() {
        // Unused slots at the end of the array hold null keys
        return index < keysAndData.length && keysAndData[index] != null;
      }
    };
  }

  public interface SmallIterator {

    public Object[] next();

    public boolean hasNext();
  }

  /**
   * Clone the hashtable. Don't clone objects associated with keys
   */
  public Object clone() {
    SmallAndFastHashtable clone = new SmallAndFastHashtable(-1);
    clone.length = this.length;
    clone.keysAndData = new Object[this.keysAndData.length];
    // Shallow copy: both tables share the same key and data objects.
    System.arraycopy(this.keysAndData, 0, clone.keysAndData, 0, this.keysAndData.length);
    return clone;
  }
  
  public String toString() {
    StringBuffer str = new StringBuffer();
    str.append("[");
    SmallIterator it = iterator();
    while(it.hasNext()){
      Object[] values = it.next();
      str.append("(");
      str.append(values[0]);
      str.append(",");
      str.append(values[1]);
      str.append(")");
    }
    str.append("]");
    return str.toString();
  }

  public int getLength() {
    return length;
  }
  
  /**
   * Put all keys and data of the given hashtable in this hashtable
   * 
   * @param smallAFHashToAdd  The hashtable which keys and data will be put in this hashtable
   */
  public final void putAll(SmallAndFastHashtable smallAFHashToAdd) {
    
    // i is a pair index, which relies on the used pairs being packed at the front. Each pair costs
    // a get scan and a put scan.
    for (int i = 0; i < smallAFHashToAdd.length; i++) {
      String key = smallAFHashToAdd.getKey(i);
      Object data = smallAFHashToAdd.get(key);
      
      this.put(key, data);
    }
  }
}
