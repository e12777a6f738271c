package ro.dalvetec.exml.schemadiagram;

/**
 * The insert element action.
 */
public class InsertElementAction {
}
