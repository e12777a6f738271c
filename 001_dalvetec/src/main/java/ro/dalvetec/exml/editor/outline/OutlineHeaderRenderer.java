package ro.dalvetec.exml.editor.outline;

/**
 * Outline header renderer.
 */
public interface OutlineHeaderRenderer {}
