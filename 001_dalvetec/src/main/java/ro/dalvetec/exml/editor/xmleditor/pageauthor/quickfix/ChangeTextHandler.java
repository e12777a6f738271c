package ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix;

/**
 * The change text handler.
 */
public class ChangeTextHandler {
}
