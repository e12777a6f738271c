package ro.dalvetec.exml.editor;

/**
 * The document editor.
 */
public interface DocumentEditor {
}
