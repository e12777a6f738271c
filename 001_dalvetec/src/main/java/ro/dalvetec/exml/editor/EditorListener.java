package ro.dalvetec.exml.editor;

/**
 * The editor listener.
 */
public class EditorListener {
}
