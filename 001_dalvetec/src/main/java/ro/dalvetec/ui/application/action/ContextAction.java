package ro.dalvetec.ui.application.action;

/**
 * The context action.
 */
public interface ContextAction {
}
