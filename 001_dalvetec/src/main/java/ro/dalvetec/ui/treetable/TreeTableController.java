package ro.dalvetec.ui.treetable;

/**
 * The tree table controller.
 */
public interface TreeTableController {
}
