/*
 * Mirrors editor breakpoints onto an eXist debugging source. The constructor replays any initial
 * list through breakpointRegistered, which creates and syncs a remote breakpoint and then records
 * it in a map keyed by the editor breakpoint. Update and delete look up that map. When a sync
 * fails during registration, the editor breakpoint is disabled and given the error text.
 */
package ro.dalvetec.db.exist;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.exist.debugger.DebuggingSource;
import org.exist.debugger.model.BreakpointImpl;

import ro.dalvetec.db.nxd.NxdUrlParser;
import ro.dalvetec.debugger.core.Breakpoint;
import ro.dalvetec.debugger.core.BreakpointListener;

public class ExistBreakpointHandler implements BreakpointListener {
  private DebuggingSource debuggingSource = null;
  /**
   * Holds only breakpoints whose first sync succeeded, so breakpointUpdated returns early for any
   * breakpoint that was skipped or failed.
   */
  private Map<Breakpoint, BreakpointImpl> breakpoints = new HashMap<Breakpoint, BreakpointImpl>();

  public ExistBreakpointHandler(DebuggingSource debuggingSource, List<Breakpoint> breakpoints) {
    this.debuggingSource = debuggingSource;
    if (breakpoints != null) {
      for(Breakpoint breakpoint: breakpoints) {
        breakpointRegistered(breakpoint);
      }
    }
  }

  public void breakpointRegistered(Breakpoint breakpoint) {
    // Breakpoints of any other type are ignored and never mapped.
    if (breakpoint.getType() == 0) {
      BreakpointImpl breakpointImpl = (BreakpointImpl)debuggingSource.newBreakpoint();
      breakpointImpl.setFilename(toBreakpointFileName(breakpoint.getUrl()));
      breakpointImpl.setLineno(breakpoint.getLine());
      try {
        breakpointImpl.sync();
        // Put after sync so that a failed breakpoint never enters the map.
        breakpoints.put(breakpoint, breakpointImpl);
      }catch(Throwable e) {
        breakpoint.setEnabled(false);
        breakpoint.setErrorMessage(e.getClass().getName() + " " + e.getMessage());
      }
    }
  }

  public void breakpointDeleted(Breakpoint breakpoint) {
    BreakpointImpl breakpointImpl = breakpoints.get(breakpoint);
    try {
      breakpointImpl.remove();
    }catch(Throwable e) {
      breakpoint.setEnabled(false);
    }
  }

  public void breakpointUpdated(Breakpoint breakpoint) {
    BreakpointImpl breakpointImpl = breakpoints.get(breakpoint);
    if (breakpointImpl == null) {
      return;
    }
    // The state is copied locally first; sync then pushes it to the debugging source.
    breakpointImpl.setState(breakpoint.getState());
    try {
      breakpointImpl.sync();
    }catch(Throwable th) {
      // report the error on the breakpoint
        breakpoint.setErrorMessage(th.getMessage());
    }
  }

  public void breakpointsChanged(List<Breakpoint> breakpoints) {
    // not used
  }


  /**
   * Converts the URL into a breakpoint file name.
   *
   * @param url URL of the file.
   * @return file name suitable for breakpoints.
   */
  public static String toBreakpointFileName(URL url) {
    try {
      if (url != null) {
        if ("oxygen".equals(url.getProtocol())) {
          NxdUrlParser.ParsedLocator pathLoc = NxdUrlParser.parse(url);
          return "dbgp://database/" + pathLoc.path;
        }else if ("jar".equals(url.getProtocol())) {
          return "dbgp://classloader/" + url.toExternalForm();
        }
      }
    }catch(Exception e) {
      e.printStackTrace();
    }

    return url.toExternalForm();
  }
}
