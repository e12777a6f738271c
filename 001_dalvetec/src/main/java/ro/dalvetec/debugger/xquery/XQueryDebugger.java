package ro.dalvetec.debugger.xquery;

import net.sf.saxon.lib.TraceListener;

/**
 * The trace listener of the XQuery debugger: a query run with it as its tracer is traced, and
 * compiled without optimizations unless the options ask for them, so that the steps the debugger
 * shows follow the query as written.
 */
public interface XQueryDebugger extends TraceListener {
}
