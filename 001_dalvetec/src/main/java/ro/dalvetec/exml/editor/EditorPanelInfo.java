package ro.dalvetec.exml.editor;

/**
 * The editor panel info.
 */
public interface EditorPanelInfo {
}
