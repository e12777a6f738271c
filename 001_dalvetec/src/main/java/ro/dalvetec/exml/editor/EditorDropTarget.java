package ro.dalvetec.exml.editor;

/**
 * The editor drop target.
 */
public interface EditorDropTarget {
}
