package ro.dalvetec.ui.treetable.model.items;

/**
 * The tree item.
 */
public interface TreeItem {
}
