package ro.dalvetec.exml.editor.assist;

/**
 * Completion provider.
 */
public interface CompletionProvider {}
