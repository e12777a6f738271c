package ro.dalvetec.exml.editor.cssoutline;

/**
 * Outline model provider.
 */
public interface OutlineModelProvider {}
