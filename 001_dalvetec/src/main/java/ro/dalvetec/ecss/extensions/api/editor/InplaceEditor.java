package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The inplace editor.
 */
public interface InplaceEditor {
}
