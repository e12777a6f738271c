package ro.dalvetec.ui.application.action;

/**
 * The component action.
 */
public interface ComponentAction {
}
