package ro.dalvetec.exml.editor;

/**
 * The editor action.
 */
public class EditorAction {
}
