package ro.dalvetec.exml.workspace.api.process;

/**
 * The process listener.
 */
public interface ProcessListener {
}
