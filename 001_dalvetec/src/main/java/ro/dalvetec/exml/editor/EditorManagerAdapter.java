package ro.dalvetec.exml.editor;

/**
 * The editor manager adapter.
 */
public class EditorManagerAdapter {
}
