package ro.dalvetec.exml.editor;

/**
 * The editor location provider.
 */
public interface EditorLocationProvider {
}
