package ro.dalvetec.exml.editor.settings;

/**
 * Document settings.
 */
public interface DocumentSettings {}
