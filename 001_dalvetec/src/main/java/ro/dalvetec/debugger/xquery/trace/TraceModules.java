package ro.dalvetec.debugger.xquery.trace;

import net.sf.saxon.query.QueryModule;

/**
 * The main module of the XQuery that runs traced, by which the trace events are mapped back to
 * the query's source.
 */
public final class TraceModules {

  /** The main module of the traced query, <code>null</code> before one runs. */
  private static volatile QueryModule mainModule;

  /**
   * No instances.
   */
  private TraceModules() {
  }

  /**
   * @param module The main module of the query that is about to run traced.
   */
  public static void setMainModule(QueryModule module) {
    mainModule = module;
  }

  /**
   * @return The main module of the query that runs traced, <code>null</code> before one runs.
   */
  public static QueryModule getMainModule() {
    return mainModule;
  }
}
