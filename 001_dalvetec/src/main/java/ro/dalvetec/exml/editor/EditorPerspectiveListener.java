package ro.dalvetec.exml.editor;

/**
 * The editor perspective listener.
 */
public class EditorPerspectiveListener {
}
