package ro.dalvetec.ui.treetable.outline;

/**
 * The filterable tree view.
 */
public class FilterableTreeView {
}
