package ro.dalvetec.exml.editor.outline;

/**
 * Outline.
 */
public interface Outline {}
