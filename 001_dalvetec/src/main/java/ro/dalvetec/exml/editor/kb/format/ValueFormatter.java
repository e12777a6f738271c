package ro.dalvetec.exml.editor.kb.format;

/**
 * Value formatter.
 */
public interface ValueFormatter {}
