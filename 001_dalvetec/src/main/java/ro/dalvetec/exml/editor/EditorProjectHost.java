package ro.dalvetec.exml.editor;

/**
 * The editor project host.
 */
public interface EditorProjectHost {
}
