package ro.dalvetec.ui.application.action;

/**
 * The menu action.
 */
public interface MenuAction {
}
