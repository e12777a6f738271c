package ro.dalvetec.exml.editor.xmleditor;

/**
 * The editor page.
 */
public interface EditorPage {
}
