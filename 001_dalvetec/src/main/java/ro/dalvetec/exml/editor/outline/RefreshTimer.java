package ro.dalvetec.exml.editor.outline;

/**
 * Refresh timer.
 */
public interface RefreshTimer {}
