package ro.dalvetec.exml.editor.validate;

/**
 * Visibility listener.
 */
public interface VisibilityListener {}
