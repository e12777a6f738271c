package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The editor action.
 */
public class EditorAction {
}
