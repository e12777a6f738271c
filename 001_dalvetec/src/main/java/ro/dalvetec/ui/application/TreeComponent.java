package ro.dalvetec.ui.application;

/**
 * The tree component.
 */
public interface TreeComponent {
}
