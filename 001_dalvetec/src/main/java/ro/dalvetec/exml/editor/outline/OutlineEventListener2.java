package ro.dalvetec.exml.editor.outline;

/**
 * Outline event listener2.
 */
public interface OutlineEventListener2 {}
