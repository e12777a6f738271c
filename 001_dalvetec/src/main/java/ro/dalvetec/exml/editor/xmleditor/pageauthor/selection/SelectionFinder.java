package ro.dalvetec.exml.editor.xmleditor.pageauthor.selection;

/**
 * The selection finder.
 */
public interface SelectionFinder {
}
