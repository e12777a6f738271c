package ro.dalvetec.exml.editor;

/**
 * The editor template.
 */
public interface EditorTemplate {
}
