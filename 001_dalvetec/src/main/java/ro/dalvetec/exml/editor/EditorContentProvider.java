package ro.dalvetec.exml.editor;

/**
 * The editor content provider.
 */
public interface EditorContentProvider {
}
