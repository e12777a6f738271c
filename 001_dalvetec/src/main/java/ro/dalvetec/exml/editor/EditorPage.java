package ro.dalvetec.exml.editor;

/**
 * The editor page.
 */
public interface EditorPage {
}
