package ro.dalvetec.exml.editor.kb.format;

/**
 * Formatting context.
 */
public interface FormattingContext {}
