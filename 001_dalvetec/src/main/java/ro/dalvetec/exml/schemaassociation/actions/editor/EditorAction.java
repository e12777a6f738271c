package ro.dalvetec.exml.schemaassociation.actions.editor;

/**
 * The editor action.
 */
public class EditorAction {
}
