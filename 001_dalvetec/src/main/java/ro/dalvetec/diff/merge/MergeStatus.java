package ro.dalvetec.diff.merge;

/**
 * Constants for possible file statuses in the file comparison table.
 *
 */
public interface MergeStatus {

  /**
   * File in initial state.
   * It was not changed.
   */
  byte NOT_MODIFIED = 0;

  /**
   * File modified only by the others.
   */
  byte MODIFIED_BY_OTHERS = 1;

  /**
   * File modified by the user.
   */
  byte MODIFIED_BY_YOU = 2;

  /**
   * Modified by others and by the user.
   */
  byte MODIFIED_BY_BOTH = 3;


  /**
   * Conflict file unresolved.
   */
  byte CONFLICT_LOCAL = 4;

  /**
   * Conflict file unresolved.
   */
  byte CONFLICT_REMOTE = 5;

  /**
   * Resolved conflict.
   */
  byte CONFLICT_RESOLVED = 6;

  /**
   * Modified by others, no action taken.
   */
  byte MODIFIED_BY_OTHERS_CLEAN = 7;

  /**
   * Modified by you, no action taken.
   */
  byte MODIFIED_BY_YOU_CLEAN = 8;

  /**
   * Conflict pending. Need to take action.
   */
  byte CONFLICT_PENDING = 9;

 /**
  * Conflict merged.
  */
  byte CONFLICT_MERGED = 10;

  /**
   * Conflict unresolved.
   */
  byte CONFLICT_UNRESOLVED = 11;

  /**
   * Manual Conflict.
   */
  byte CONFLICT_MANUAL = 12;
}
