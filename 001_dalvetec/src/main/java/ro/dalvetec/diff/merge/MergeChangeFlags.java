package ro.dalvetec.diff.merge;

public interface MergeChangeFlags {

  /**
   * As a left flag, combineStatus always turns this into status 0.
   */
  byte NONE = 0;
  /**
   * Change it in the left
   */
  byte LEFT = 1;
  /**
   * Change it in the right
   */
  byte RIGHT = 2;
  /**
   * Change it left and right with the same value
   */
  byte BOTH = 3;
  /**
   * Change the value from the origin (conflict).
   */
  byte ORIGIN = 4;

}
