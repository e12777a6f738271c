package ro.dalvetec.exml.workspace.api.options;

/**
 * The wsoption listener.
 */
public interface WSOptionListener {
}
