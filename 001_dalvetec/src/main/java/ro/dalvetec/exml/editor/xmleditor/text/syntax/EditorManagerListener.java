package ro.dalvetec.exml.editor.xmleditor.text.syntax;

/**
 * The editor manager listener.
 */
public interface EditorManagerListener {
}
