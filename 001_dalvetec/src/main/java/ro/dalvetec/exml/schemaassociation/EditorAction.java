package ro.dalvetec.exml.schemaassociation;

/**
 * The editor action.
 */
public class EditorAction {
}
