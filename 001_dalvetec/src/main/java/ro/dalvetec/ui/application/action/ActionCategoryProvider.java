package ro.dalvetec.ui.application.action;

/**
 * The action category provider.
 */
public interface ActionCategoryProvider {
}
