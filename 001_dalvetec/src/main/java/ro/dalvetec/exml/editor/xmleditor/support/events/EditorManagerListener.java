package ro.dalvetec.exml.editor.xmleditor.support.events;

/**
 * The editor manager listener.
 */
public interface EditorManagerListener {
}
