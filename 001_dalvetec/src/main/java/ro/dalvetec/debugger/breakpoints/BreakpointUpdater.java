package ro.dalvetec.debugger.breakpoints;

import java.util.List;
import java.util.Map;

import ro.dalvetec.debugger.filter.BreakpointFilter;

/**
 * Keeps the breakpoints of the editors up to date with the edits and tells the debuggers where to stop.
 */
public interface BreakpointUpdater {

  /**
   * @return The breakpoints.
   */
  List<Breakpoint> getBreakpoints();

  /**
   * @param listener Told when the breakpoints change.
   */
  void addBreakpointChangeListener(BreakpointChangeListener listener);

  /**
   * @param systemID The system ID of a document.
   * @return The lines of its breakpoints.
   */
  List<Integer> getBreakpointLines(String systemID);

  /**
   * @return The lines of the enabled breakpoints, by system ID.
   */
  Map<String, List<Integer>> getActiveBreakPoints();

  /**
   * @param systemID The system ID of a document.
   * @param line A line.
   * @param exceptionRef The exception the debugger stopped on, may be <code>null</code>.
   * @param threadName The thread the debugger stopped in, may be <code>null</code>.
   * @param bpFilter Filters the breakpoints, may be <code>null</code>.
   * @return <code>true</code> if an enabled breakpoint is on the line.
   */
  boolean isBreakPointEnabled(String systemID, int line, Object exceptionRef, Object threadName,
      BreakpointFilter bpFilter);

  /**
   * Reads the breakpoints again, after the project changed.
   */
  void reloadBreakpoints();
}
