/*
 * Holds a map from q keys to eXist BreakpointImpl objects and implements r. The constructor passes
 * each element of its list to c, in list order.
 */
package ro.dalvetec.db.nxd.exist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.exist.debugger.model.BreakpointImpl;

import ro.dalvetec.g.b.q;
import ro.dalvetec.g.b.r;

public class BreakpointManager implements r {

	private Map<q, BreakpointImpl> breakpoints = new HashMap<q, BreakpointImpl>();
	
	public BreakpointManager(List<q> breakpoints) {
		// A null list is accepted and passes nothing to c; DebugContext creates its manager this
		// way.
		if (breakpoints != null) {
			for (q breakpoint : breakpoints) {
				c(breakpoint);
			}
		} 
		
	}
		
	public void b(q breakpoint) {

	}

	
	public void c(q breakpoint) {

	}

	public void d(List<q> breakpoints) {

	}

	public void e(q breakpoint) {

	}

	public String i() {
		return null;
	}

}
