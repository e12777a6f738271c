package ro.dalvetec.exml.editor.xqueryeditor;

/**
 * Document reloader.
 */
public class DocumentReloader {}
