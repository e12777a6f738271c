package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

/**
 * The insert element handler.
 */
public class InsertElementHandler {
}
