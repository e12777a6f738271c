package ro.dalvetec.ecss.webapp.actions;

/**
 * The default editor actions.
 */
public class DefaultEditorActions {
}
