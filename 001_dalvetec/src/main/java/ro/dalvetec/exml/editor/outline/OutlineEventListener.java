package ro.dalvetec.exml.editor.outline;

/**
 * Outline event listener.
 */
public interface OutlineEventListener {}
