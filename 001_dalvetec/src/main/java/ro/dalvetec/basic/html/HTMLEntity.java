package ro.dalvetec.basic.html;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Information about a HTML entity.
 * 
 */
public class HTMLEntity {
  
  /**
   * Array of character names to match.
   */
  private String[] names;
  
  /**
   * An array of names to check.
   */
  private final List<String> names2Check = new ArrayList<>();
  
  /**
   * Character Code.
   */
  private int code;

  /**
   * Create a HTML entity.
   * @param names Array of character names.
   * @param code Character Code
   */
  public HTMLEntity(String[] names, int code) {
    // The array is kept as given; reset() rebuilds names2Check from it.
    this.names = names;
    this.code = code;
  }
  
  /**
   * One can reset the flags;
   */
  public void reset() {
    // Must run before matching: a new entity has no names to check, so accepts() returns false.
    names2Check.clear();
    names2Check.addAll(Arrays.asList(names));
  }
  
  /**
   * Check the next character against the names still matching.
   * @param c Next character.
   * @param pos Position of the next character.
   * @return <code>true</code> if at least one name still matches.
   */
  public boolean accepts(char c, int pos) {
    boolean accepts = false;
    Iterator<String> iter = names2Check.iterator();
    while (iter.hasNext()) {
      String name = iter.next();
      // Names shorter than pos + 1 drop out, and a dropped name stays out until reset().
      if (name.length() > pos && name.charAt(pos) == c) {
        // So far so good.
        accepts = true;
      } else {
        // Missmatch! Remove it from the search list!
        iter.remove();
      }
    }
    return accepts;
  }
  
  /**
   * Get the character code.
   * @return The value of the character.
   */
  public int getCode() {
    return code;
  }
}
