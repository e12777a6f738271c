package ro.dalvetec.ecss.component.ui.actions;

/**
 * The author action.
 */
public interface AuthorAction {
}
