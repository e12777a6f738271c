package ro.dalvetec.ui.treetable;

/**
 * Handles the actions of a tree table (made by
 * {@link ApplicationTreeTable#createTableController()}).
 */
public interface TreeTableController {
}
