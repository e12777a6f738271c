package ro.dalvetec.exml.editor.component;

/**
 * Component search context.
 */
public interface ComponentSearchContext {}
