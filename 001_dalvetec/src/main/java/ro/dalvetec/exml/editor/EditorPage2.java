package ro.dalvetec.exml.editor;

/**
 * The editor page2.
 */
public interface EditorPage2 {
}
