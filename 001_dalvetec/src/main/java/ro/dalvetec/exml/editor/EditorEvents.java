package ro.dalvetec.exml.editor;

/**
 * The editor events.
 */
public interface EditorEvents {
}
