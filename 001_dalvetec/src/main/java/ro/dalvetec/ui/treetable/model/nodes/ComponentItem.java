package ro.dalvetec.ui.treetable.model.nodes;

/**
 * The component item.
 */
public class ComponentItem {
}
