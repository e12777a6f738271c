package ro.dalvetec.exml.editor.xmleditor.text;

/**
 * The text editor page.
 */
public interface TextEditorPage {
}
