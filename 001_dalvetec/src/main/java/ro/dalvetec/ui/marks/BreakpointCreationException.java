package ro.dalvetec.ui.marks;

/**
 * A breakpoint cannot be created where it was asked for.
 */
public class BreakpointCreationException extends Exception {

  /**
   * Constructor.
   *
   * @param message Why the breakpoint cannot be created.
   */
  public BreakpointCreationException(String message) {
    super(message);
  }
}
