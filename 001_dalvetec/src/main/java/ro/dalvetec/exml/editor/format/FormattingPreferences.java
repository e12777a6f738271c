package ro.dalvetec.exml.editor.format;

/**
 * Formatting preferences.
 */
public class FormattingPreferences {}
