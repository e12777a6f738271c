package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The path item factory.
 */
public interface PathItemFactory {
}
