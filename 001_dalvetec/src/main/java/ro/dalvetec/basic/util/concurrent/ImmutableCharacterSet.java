package ro.dalvetec.basic.util.concurrent;

/**
 * Class for storing a set of characters that will not change over time.
 * 
 * Actually it is a wrapper around a char array with methods: <code>toCharArray()</code> 
 * (to prevent the 'value' array to be changed from outside) and <code>contains(char ch)</code> 
 * (for simulating a 'contains' method of a 'CharacterSet').
 * 
 */
public final class ImmutableCharacterSet {
  /**
   * Wrapped char array.
   */
  private final char[] chars;
  
  /**
   * Constructs a new instance from the given char array. 
   * The internal array will be cloned and safely used in subsequent use
   * of {@link #contains(char)} or {@link #toCharArray()}.
   * 
   * @param chars   Array of characters to be wrapped by the new instance.
   */
  public ImmutableCharacterSet(char... chars) {
    // Cloning keeps later changes to the caller's array out of this set. A null array makes the
    // clone throw NullPointerException.
    this.chars = chars.clone();
  }
  
  /**
   * @param ch  The character to search for.
   * @return    <code>true</code> if <code>ch</code> is contained in the internal character array.
   */
  public boolean contains(char ch) {
    boolean found = false;
    
    // Linear scan. An empty set never matches, and duplicate characters do no harm.
    for (int k = 0; k < chars.length; k++) {
      if (chars[k] == ch) {
        found = true;
        break;
      }
    }
    
    return found;
  }
  
  /**
   * @return A copy of the internal char array.
   */
  public char[] toCharArray() {
    // Another copy, so callers cannot modify the wrapped array.
    return chars.clone();
  }
}
