package ro.dalvetec.debugger.breakpoints;

import java.net.URL;

/**
 * A breakpoint set on a line of a document, with an optional condition.
 */
public class Breakpoint {

  /**
   * The location of the document.
   */
  private final URL systemID;
  /**
   * The line, starting from 0.
   */
  private final int line;
  /**
   * The condition, <code>null</code> for none.
   */
  private final String condition;
  /**
   * Marks the breakpoint in an open document, <code>null</code> when the document is not open.
   */
  private final BreakpointMarker marker;
  /**
   * @param systemID The location of the document.
   * @param line The line, starting from 0.
   * @param condition The condition, <code>null</code> for none.
   * @param marker Marks the breakpoint in an open document, may be <code>null</code>.
   */
  public Breakpoint(URL systemID, int line, String condition, BreakpointMarker marker) {
    this.systemID = systemID;
    this.line = line;
    this.condition = condition;
    this.marker = marker;
  }

  /**
   * @return The location of the document.
   */
  public URL getSystemID() {
    return systemID;
  }

  /**
   * @return The location of the document, <code>null</code> for a breakpoint of every document.
   */
  public URL getLocation() {
    return systemID;
  }

  /**
   * @return The line, starting from 0.
   */
  public int getLine() {
    return line;
  }

  /**
   * @return The condition, <code>null</code> for none.
   */
  public String getCondition() {
    return condition;
  }

  /**
   * @return Marks the breakpoint in an open document, <code>null</code> when the document is not open.
   */
  public BreakpointMarker getMarker() {
    return marker;
  }
}
