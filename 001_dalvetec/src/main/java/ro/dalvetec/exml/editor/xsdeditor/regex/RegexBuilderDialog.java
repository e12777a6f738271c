package ro.dalvetec.exml.editor.xsdeditor.regex;

/**
 * Regex builder dialog.
 */
public class RegexBuilderDialog {}
