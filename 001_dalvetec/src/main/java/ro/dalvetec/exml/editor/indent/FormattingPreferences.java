package ro.dalvetec.exml.editor.indent;

/**
 * Formatting preferences.
 */
public interface FormattingPreferences {}
