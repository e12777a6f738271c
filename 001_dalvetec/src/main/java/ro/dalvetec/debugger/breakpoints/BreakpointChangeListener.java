package ro.dalvetec.debugger.breakpoints;

import java.util.List;

/**
 * Told when the breakpoints kept by a {@link BreakpointUpdater} change.
 */
public interface BreakpointChangeListener {

  /**
   * @param breakpoint A breakpoint that changed.
   */
  void breakpointUpdated(Breakpoint breakpoint);

  /**
   * @param breakpoints All the breakpoints, after a change of many.
   */
  void breakpointsChanged(List<Breakpoint> breakpoints);

  /**
   * @param breakpoint A breakpoint that was added.
   */
  void breakpointRegistered(Breakpoint breakpoint);

  /**
   * @param breakpoint A breakpoint that was removed.
   */
  void breakpointDeleted(Breakpoint breakpoint);
}
