package ro.dalvetec.exml.editor;

/**
 * The editor extension registry.
 */
public interface EditorExtensionRegistry {
}
