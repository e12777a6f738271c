package ro.dalvetec.exml.editor;

/**
 * The text editor page parent.
 */
public interface TextEditorPageParent {
}
