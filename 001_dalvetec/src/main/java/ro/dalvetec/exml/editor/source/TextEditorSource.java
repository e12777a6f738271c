package ro.dalvetec.exml.editor.source;

/**
 * Text editor source.
 */
public class TextEditorSource {}
