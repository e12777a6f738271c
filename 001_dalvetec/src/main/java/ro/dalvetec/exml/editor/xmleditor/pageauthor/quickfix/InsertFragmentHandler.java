package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

/**
 * The insert fragment handler.
 */
public class InsertFragmentHandler {
}
