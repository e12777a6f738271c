package ro.dalvetec.exml.editor;

/**
 * The editor load context.
 */
public interface EditorLoadContext {
}
