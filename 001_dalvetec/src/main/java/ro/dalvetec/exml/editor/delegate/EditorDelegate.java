package ro.dalvetec.exml.editor.delegate;

/**
 * Editor delegate.
 */
public interface EditorDelegate {}
