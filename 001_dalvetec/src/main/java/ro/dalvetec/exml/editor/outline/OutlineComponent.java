package ro.dalvetec.exml.editor.outline;

/**
 * Outline component.
 */
public interface OutlineComponent {}
