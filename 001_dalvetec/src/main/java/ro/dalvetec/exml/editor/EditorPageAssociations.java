package ro.dalvetec.exml.editor;

/**
 * The editor page associations.
 */
public interface EditorPageAssociations {
}
