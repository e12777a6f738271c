package ro.dalvetec.exml.editor;

/**
 * The editor resources.
 */
public interface EditorResources {
}
