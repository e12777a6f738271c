package ro.dalvetec.exml.editor.outline;

/**
 * Document panel.
 */
public interface DocumentPanel {}
