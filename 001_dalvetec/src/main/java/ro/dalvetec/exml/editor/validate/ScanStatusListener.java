package ro.dalvetec.exml.editor.validate;

/**
 * Scan status listener.
 */
public interface ScanStatusListener {}
