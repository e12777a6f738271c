package ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps each layout character to {column, row}. Each line is a row, and the character index within
 * it is the column.
 */
public class KeyboardProximity {

  /**
   * Character positions.
   */
  private Map<Character, int[]> positions = null;
  
  /**
   * Logger for this class
   */
  private static final Logger log = LoggerFactory.getLogger(
      KeyboardProximity.class.getName());
  
  /**
   * Constructor.
   * @param layout the keyboard layout
   */
  public KeyboardProximity(String layout) {
    this.positions = parseLayout(layout);
  }
  
  /**
   * Distance between two keys, case insensitive.
   * @param a first character
   * @param b second character
   * @return the key distance, 2 if a key is not in the layout, -1 if there is no layout
   */
  public int distance(Character a, Character b) {
    int distance = -1;
    // Lowercasing lets 'Q' and 'q' share one key. Layouts therefore list lowercase characters.
    a = Character.toLowerCase(a);
    b = Character.toLowerCase(b);
    if (positions != null) {
      int[] a_pos = positions.get(a);
      int[] b_pos = positions.get(b);
      if (a_pos != null && b_pos != null) {
         distance = keyDistance(a_pos, b_pos);
      } else {
        // A character missing from the layout costs 2, the same as an insertion or deletion in the
        // weighted distance.
        distance = 2;
      }
    }
    return distance;
  }
  
  /**
   * Parse the keyboard layout and return a map with (key - position) pairs.
   * @param layout the keyboard layout
   * @return a map containing Character keys and int[] positions {column, row}.
   */
  private Map<Character, int[]> parseLayout(String layout) {
    Map<Character, int[]> dictionary = new HashMap<Character, int[]>();
    BufferedReader br = null;
    try {
      br = new BufferedReader(new StringReader(layout));
      String line = null;
      int row = 0;
      while ((line = br.readLine()) != null) {
        for (int i=0; i < line.length(); i++) {
          Character c = line.charAt(i);
          // A duplicate stops parsing, and the map keeps only the characters read before it.
          // Spaces and filler characters count too, so each may appear once.
          if (dictionary.containsKey(c)) {
            throw new IOException("Duplicate character: \"" + c + "\"!");
          }
          int[] a = {i, row};
          dictionary.put(c, a);
        }
        row++;
      }
    } catch (IOException ioe) {
      log.error(ioe.toString(), ioe);
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException ioe) {
        log.error(ioe.toString(), ioe);
        }
      }
    }
    return dictionary;
  }
  
  /**
   * Compute key distance.
   * @param a column, row
   * @param b column, row
   * @return distance
   */
  private int keyDistance(int[] a, int[] b) {
    // This is the Manhattan distance, with diagonal neighbours counted as 1. In the English
    // layout, 'w' (1,1) to 'a' (0,2) gives 2, corrected to 1. The same key gives 0.
    int dist = Math.abs(a[0] - b[0]) + Math.abs(a[1] - b[1]);
    // correct the diagonal
    if (dist == 2) {
      if (a[0] != b[0] && a[1] != b[1]) {
        dist = 1;
      }
    }
    return dist;
  }
}
