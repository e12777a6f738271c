package ro.dalvetec.exml.editor;

/**
 * The editor container.
 */
public interface EditorContainer {
}
