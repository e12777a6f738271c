package ro.dalvetec.debugger.context;

/**
 * The context of a debugging session, in which a query evaluated on its behalf runs.
 */
public interface DebuggerContext {
}
