package ro.dalvetec.exml;

/**
 * The state of an editor that can run the document it edits under a debugger: whether a
 * debugging session is under way and whether it is stopped where expressions can be evaluated.
 */
public interface EditorState {

  /** Plain editing, no debugging session. */
  int MODE_EDITING = 0;
  /** A debugging session is starting. */
  int MODE_STARTING = 1;
  /** The debugged document is running. */
  int MODE_RUNNING = 2;
  /** The debugged document is stopped (at a breakpoint or a step): expressions can be watched. */
  int MODE_SUSPENDED = 3;

  /**
   * @return One of the <code>MODE_</code> constants.
   */
  int getMode();
}
