package ro.dalvetec.exml.editor.registry;

/**
 * Editor registry.
 */
public interface EditorRegistry {}
