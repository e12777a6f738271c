package ro.dalvetec.ui.tree;

/**
 * The tree component.
 */
public interface TreeComponent {
}
