package ro.dalvetec.ecss.dita.mapeditor.actions.resolve;

/**
 * The resolve references action.
 */
public class ResolveReferencesAction {
}
