package ro.dalvetec.exml.editor.kb.format;

/**
 * Text formatter.
 */
public interface TextFormatter {}
