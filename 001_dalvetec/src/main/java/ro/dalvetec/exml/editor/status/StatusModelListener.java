package ro.dalvetec.exml.editor.status;

/**
 * Status model listener.
 */
public interface StatusModelListener {}
