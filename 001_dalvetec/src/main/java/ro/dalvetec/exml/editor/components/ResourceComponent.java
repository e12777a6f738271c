package ro.dalvetec.exml.editor.components;

/**
 * Resource component.
 */
public interface ResourceComponent {}
