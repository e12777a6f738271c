package ro.dalvetec.exml.editor.component;

/**
 * Searchable component.
 */
public interface SearchableComponent {}
