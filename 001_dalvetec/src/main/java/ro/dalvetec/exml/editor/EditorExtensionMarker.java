package ro.dalvetec.exml.editor;

/**
 * A marker interface.
 */
public interface EditorExtensionMarker {
}
