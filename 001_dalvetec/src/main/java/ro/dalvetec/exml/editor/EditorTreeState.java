package ro.dalvetec.exml.editor;

/**
 * The editor tree state.
 */
public interface EditorTreeState {
}
