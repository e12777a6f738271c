package ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved;

/**
 * The unsaved content reference manager.
 */
public interface UnsavedContentReferenceManager {
}
