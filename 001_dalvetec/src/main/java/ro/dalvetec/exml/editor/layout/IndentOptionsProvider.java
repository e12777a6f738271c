package ro.dalvetec.exml.editor.layout;

/**
 * Indent options provider.
 */
public interface IndentOptionsProvider {}
