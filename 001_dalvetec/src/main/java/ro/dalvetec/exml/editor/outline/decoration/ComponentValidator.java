package ro.dalvetec.exml.editor.outline.decoration;

/**
 * Component validator.
 */
public interface ComponentValidator {}
