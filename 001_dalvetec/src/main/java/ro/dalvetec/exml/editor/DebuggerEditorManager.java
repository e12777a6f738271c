package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.List;
import java.util.Map;

import ro.dalvetec.debugger.breakpoints.BreakpointUpdater;
import ro.dalvetec.debugger.filter.BreakpointFilter;
import ro.dalvetec.ui.marks.BreakpointMark;
import ro.dalvetec.ui.marks.BreakpointsManager;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The debugger side of an editor manager: the breakpoints set in its editors.
 */
public interface DebuggerEditorManager extends EditorPanelHost {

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
   * Told when a breakpoint was created in an editor.
   *
   * @param breakpoint The breakpoint.
   * @param systemID The location of the document.
   */
  void breakpointCreated(BreakpointMark breakpoint, URL systemID);

  /**
   * Creates a breakpoint at the caret of the selected editor.
   *
   * @return The breakpoint, <code>null</code> if none can be created there.
   */
  BreakpointMark createBreakPoint();

  /**
   * @return <code>true</code> if the line of the caret of the selected editor has a breakpoint.
   */
  boolean hasBreakpoint();

  /**
   * Removes the breakpoints of all the editors.
   */
  void removeAllBreakpoints();

  /**
   * @return The helper that lays out the breakpoint views.
   */
  BreakpointLayoutHelper getBreakpointLayoutHelper();

  /**
   * @param breakPointsManager The manager of the breakpoint marks.
   */
  void setBreakPointsManagerListener(BreakpointsManager breakPointsManager);

  /**
   * @return Keeps the breakpoints up to date with the edits.
   */
  BreakpointUpdater getBreakpointUpdater();
}
