package ro.dalvetec.exml.editor.xqueryeditor;

/**
 * X query document view.
 */
public class XQueryDocumentView {}
