package ro.dalvetec.exml.editor.formatting;

/**
 * Formatting preferences.
 */
public class FormattingPreferences {}
