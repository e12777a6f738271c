package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

/**
 * The set attribute handler.
 */
public class SetAttributeHandler {
}
