package ro.dalvetec.exml.editor.component;

/**
 * Component reference.
 */
public interface ComponentReference {}
