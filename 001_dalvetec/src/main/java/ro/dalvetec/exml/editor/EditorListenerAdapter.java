package ro.dalvetec.exml.editor;

/**
 * The editor listener adapter.
 */
public class EditorListenerAdapter {
}
