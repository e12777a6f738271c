package ro.dalvetec.exml.editor;

/**
 * The editor project support.
 */
public interface EditorProjectSupport {
}
