package ro.dalvetec.exml.editor;

/**
 * The editor lifecycle listener.
 */
public interface EditorLifecycleListener {
}
