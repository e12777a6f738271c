package ro.dalvetec.exml.editor;

/**
 * The xmloperations editor.
 */
public interface XMLOperationsEditor {
}
