package ro.dalvetec.exml.editor.identifiers;

/**
 * Component identifier.
 */
public interface ComponentIdentifier {}
