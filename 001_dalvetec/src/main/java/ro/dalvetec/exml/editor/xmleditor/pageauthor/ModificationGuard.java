package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The modification guard.
 */
public interface ModificationGuard {
}
