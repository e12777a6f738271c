package ro.dalvetec.ui.ranges;

/**
 * Finds the range at a place.
 */
public interface RangeLookup {

  /**
   * @param line   The line.
   * @param offset The offset.
   * @return The range there, null if none.
   */
  Range findRange(int line, int offset);
}
