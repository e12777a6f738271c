/*
 * Holds one debugging session's name, location and bb handler, together with a BreakpointManager.
 * The constructor creates that manager from a null list and hands it to the handler through myd.
 * ExistSession forwards its run, step, stack-frame and evaluate calls to this class. DebugLocation
 * reads the breakpoint lists from it.
 */
package ro.dalvetec.db.nxd.exist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.g.b.bb;
import ro.dalvetec.g.b.i.k;
import ro.dalvetec.g.b.w;

public class DebugContext  implements ro.dalvetec.xml.transformer.c.e {
	
	String name  = null;
	
	private String location;
	
	private BreakpointManager breakpoints = null;
	
	private bb handler = null;
		
	public DebugContext(String name, String location, bb handler) throws IOException{
		this.name = name;
		this.location = location;
		this.handler = handler;
		// The handler receives a breakpoint manager that starts with no breakpoints.
		breakpoints = new BreakpointManager(null);
		// The handler must be non-null, because it is called here during construction.
		handler.myd(breakpoints);
		
		
	}
	
	private void reset() throws IOException {
		
		
	}
	
	public ArrayList<w> getBreakpoints() {
		return null;
	}
	
	public ArrayList<w> getCurrentBreakpoints() {
		return null;
	}
	
	
	
	public List<k> getStackFrames() {
		return null;
	}
	
	public void updateBreakpoints() {
		
	}
	
	
	public void run() {
		
	}
	
	public void stepInto() {
		
	}
	
	public void stepOver() {
		
	}
	
	
	public void stepOut() {
		
	}

	
	public boolean init(String systemID, bb handler) {
		return false;
	}
	
	
	public String getStatusText() {
		return "";
	}
	
	
	private void log(String str){
		
	}

	public String evaluate(String expression) {
		return null;
	}

}
