package ro.dalvetec.ui.treetable.model.nodes;

/**
 * The element tree item.
 */
public class ElementTreeItem {
}
