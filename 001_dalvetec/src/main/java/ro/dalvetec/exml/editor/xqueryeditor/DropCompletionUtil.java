package ro.dalvetec.exml.editor.xqueryeditor;

/**
 * Drop completion util.
 */
public class DropCompletionUtil {}
