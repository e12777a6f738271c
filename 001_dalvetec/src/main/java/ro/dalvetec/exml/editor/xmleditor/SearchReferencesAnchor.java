package ro.dalvetec.exml.editor.xmleditor;

/**
 * The search references anchor.
 */
public interface SearchReferencesAnchor {
}
