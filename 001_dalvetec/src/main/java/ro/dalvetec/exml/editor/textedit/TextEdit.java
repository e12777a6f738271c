package ro.dalvetec.exml.editor.textedit;

/**
 * Text edit.
 */
public class TextEdit {}
