package ro.dalvetec.ui.marks;

import java.net.URL;

/**
 * Keeps the breakpoints of the documents.
 */
public interface BreakpointsManager {

  /**
   * Adds a breakpoint.
   *
   * @param breakpoint The breakpoint.
   * @param document   The document it is in.
   */
  void addBreakpoint(BreakpointMark breakpoint, URL document);
}
