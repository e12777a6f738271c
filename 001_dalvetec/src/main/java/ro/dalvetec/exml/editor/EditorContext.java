package ro.dalvetec.exml.editor;

/**
 * The editor context.
 */
public interface EditorContext {
}
