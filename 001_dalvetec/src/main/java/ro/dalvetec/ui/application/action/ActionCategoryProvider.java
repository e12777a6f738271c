package ro.dalvetec.ui.application.action;

/**
 * The action category provider: the second name of {@link CategorizedAction}.
 */
public interface ActionCategoryProvider extends CategorizedAction {
}
