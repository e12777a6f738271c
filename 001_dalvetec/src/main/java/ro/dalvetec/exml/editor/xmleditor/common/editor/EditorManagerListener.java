package ro.dalvetec.exml.editor.xmleditor.common.editor;

/**
 * The editor manager listener.
 */
public interface EditorManagerListener {
}
