package ro.dalvetec.ui.application.action;

/**
 * The categorized action.
 */
public interface CategorizedAction {
}
