package ro.dalvetec.debugger.breakpoints;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.debugger.filter.BreakpointFilter;
import ro.dalvetec.exml.editor.BaseEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.breakpoints.EditorBreakpointHost;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.syntaxhighlight.SyntaxHighlightEditor;

/**
 * The debugger breakpoints of the documents open in an editor manager: those set in the text pages
 * of its loaded editors.
 */
public class BreakpointManager implements BreakpointUpdater {

  /**
   * The editor manager whose editors hold the breakpoints.
   */
  private final BaseEditorManager editorManager;

  /**
   * Told when the breakpoints change.
   */
  private final List<BreakpointChangeListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * @param editorManager The editor manager whose editors hold the breakpoints.
   * @param host The same manager as the host of the breakpoint views.
   */
  public BreakpointManager(BaseEditorManager editorManager, EditorBreakpointHost host) {
    this.editorManager = editorManager;
  }

  /**
   * @see ro.dalvetec.debugger.breakpoints.BreakpointUpdater#getBreakpoints()
   */
  @Override
  public List<Breakpoint> getBreakpoints() {
    List<Breakpoint> breakpoints = new ArrayList<>();
    EditorHandle[] editors = editorManager.getAllEditors();
    if (editors != null) {
      for (EditorHandle handle : editors) {
        if (handle.isLoaded()) {
          EditorPageHost host = handle.getPageHost(false);
          PageTextEditor textPage = host.getTextPage();
          CCEditor textEditor = textPage != null ? textPage.getTextEditor() : null;
          if (textEditor instanceof SyntaxHighlightEditor) {
            URL location = host.getEditorLocation();
            breakpoints.addAll(((SyntaxHighlightEditor) textEditor).breakpointsSupport.getBreakpoints(location));
          }
        }
      }
    }
    return breakpoints;
  }

  /**
   * @see ro.dalvetec.debugger.breakpoints.BreakpointUpdater#addBreakpointChangeListener(ro.dalvetec.debugger.breakpoints.BreakpointChangeListener)
   */
  @Override
  public void addBreakpointChangeListener(BreakpointChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * @see ro.dalvetec.debugger.breakpoints.BreakpointUpdater#getBreakpointLines(java.lang.String)
   */
  @Override
  public List<Integer> getBreakpointLines(String systemID) {
    List<Integer> lines = getActiveBreakPoints().get(systemID);
    return lines != null ? lines : new ArrayList<>();
  }

  /**
   * @see ro.dalvetec.debugger.breakpoints.BreakpointUpdater#getActiveBreakPoints()
   */
  @Override
  public Map<String, List<Integer>> getActiveBreakPoints() {
    Map<String, List<Integer>> lines = new LinkedHashMap<>();
    for (Breakpoint breakpoint : getBreakpoints()) {
      String systemID = String.valueOf(breakpoint.getSystemID());
      lines.computeIfAbsent(systemID, k -> new ArrayList<>()).add(breakpoint.getLine());
    }
    return lines;
  }

  /**
   * A breakpoint stops the debugger when it stands on the line and the filter, when given, accepts
   * it.
   *
   * @see ro.dalvetec.debugger.breakpoints.BreakpointUpdater#isBreakPointEnabled(java.lang.String, int, java.lang.Object, java.lang.Object, ro.dalvetec.debugger.filter.BreakpointFilter)
   */
  @Override
  public boolean isBreakPointEnabled(String systemID, int line, Object exceptionRef, Object threadName,
      BreakpointFilter bpFilter) {
    for (Breakpoint breakpoint : getBreakpoints()) {
      if (breakpoint.getLine() == line && String.valueOf(breakpoint.getSystemID()).equals(systemID)
          && (bpFilter == null || bpFilter.accept(breakpoint, exceptionRef, threadName))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tells the listeners the breakpoints as they are now.
   *
   * @see ro.dalvetec.debugger.breakpoints.BreakpointUpdater#reloadBreakpoints()
   */
  @Override
  public void reloadBreakpoints() {
    List<Breakpoint> breakpoints = getBreakpoints();
    for (BreakpointChangeListener listener : listeners) {
      listener.breakpointsChanged(breakpoints);
    }
  }
}
