/*
 * Describes an XQuery debug position in one systemID, bound to the DebugContext that supplies the
 * breakpoint lists. xv and yv fill the inherited uv and tv lists from that context. Each list
 * first passes through applyCompletionPositions, which copies the line, column and systemID of a
 * matching position entry onto each breakpoint. The static translateLocation turns debugger
 * location strings into URLs or plain paths.
 */
package ro.dalvetec.db.nxd.exist;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import ro.dalvetec.contentcompletion.g.q;
import ro.dalvetec.contentcompletion.g.t;
import ro.dalvetec.g.b.i.k;
import ro.dalvetec.g.b.w;
import ro.dalvetec.basic.util.URLUtil;

public class DebugLocation extends k {
	
	private static Logger LOG = Logger.getLogger(DebugLocation.class.getName());
	
	/**
	 * Source of the lists read by xv and yv, so it must be non-null before they run.
	 */
	private DebugContext context = null;
	
	
	public DebugLocation(DebugContext context, String systemID) {
		// The frame keeps the systemID; its position starts at 0, 0.
		super(systemID, "", 0, 0);
		this.context = context;
	}
	
	
	
	public int iv() {
		return 2;
	}

	public String kv() {
		return "text/xquery";
	}

	public void xv(ro.dalvetec.g.b.h locator) {
		// Computed only while uv is null. A null list from the context leaves uv null, so the
		// lookup is retried on the next call.
		if (uv == null) {
			uv = applyCompletionPositions(context.getBreakpoints());
		}
	}

	public void yv(ro.dalvetec.g.b.h locator) {
		if (tv == null) {
			tv = applyCompletionPositions(context.getCurrentBreakpoints());
		}
	}
	

	public ArrayList<w> applyCompletionPositions(ArrayList<w> breakpoints){
		if (breakpoints == null) {
			return null;
		}
		// When no entry exists for this systemID, the breakpoints are returned unchanged.
		t info  = q.g().h(URLUtil.convertArgToURL(getSystemID()));
		if (info != null) {
			// The line and column of this location become an offset, and the position entries at
			// that offset are the candidates for matching.
			int offset = info.gs().tz(getLine(), 
				getColumn());
			List<ro.dalvetec.contentcompletion.g.i> completionPositions = (List<ro.dalvetec.contentcompletion.g.i>) (List) info.gs().rz(offset);
			for (ro.dalvetec.contentcompletion.g.i completionPosition : completionPositions) {
				// Positions form the outer loop, so when several positions match one breakpoint,
				// the last matching position wins.
				for (w breakPoint : breakpoints) {					
					if (breakPoint.lx().equals(completionPosition.kt().c)) {
						breakPoint.setLine(completionPosition.getLine());
						breakPoint.setColumn(completionPosition.getColumn());
						breakPoint.setSystemID(completionPosition.getSystemID());
					
					}
				}
			}
		}
		return breakpoints;
	}

	
	public static String translateLocation(String location, String serverURL) {
		
		String oxygenLocation = location;
		final String DATABASE_PREFIX = "dbgp:Database://";
		final String CLASSLOADER_PREFIX = "dbgp:Classloader://";
		
		if (location != null && location.startsWith(DATABASE_PREFIX)) {
			// Strips the prefix "dbgp:Database://", so the kept part starts with '/'
			// and is appended to the server URL.
			String resourcePath = location.substring(DATABASE_PREFIX.length());
			try {
				URL url = new URL(serverURL + resourcePath);
				oxygenLocation = new URL(url.toExternalForm()).toExternalForm();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else if (location != null && location.startsWith(CLASSLOADER_PREFIX)) {
			 oxygenLocation = location.substring(CLASSLOADER_PREFIX.length());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Debug location " + location + " translated to oxygen location " + oxygenLocation);
		}
		return oxygenLocation;
	}

}
