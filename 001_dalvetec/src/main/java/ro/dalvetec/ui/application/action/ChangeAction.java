package ro.dalvetec.ui.application.action;

/**
 * The change action.
 */
public interface ChangeAction {
}
