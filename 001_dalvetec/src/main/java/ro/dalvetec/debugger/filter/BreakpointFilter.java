package ro.dalvetec.debugger.filter;

import ro.dalvetec.debugger.breakpoints.Breakpoint;

/**
 * Chooses the breakpoints a debugger stops on.
 */
public interface BreakpointFilter {

  /**
   * @param breakpoint An enabled breakpoint on the line the debugger reached.
   * @param exceptionRef The exception the debugger stopped on, may be <code>null</code>.
   * @param threadName The thread the debugger stopped in, may be <code>null</code>.
   * @return <code>true</code> to stop on the breakpoint.
   */
  boolean accept(Breakpoint breakpoint, Object exceptionRef, Object threadName);
}
