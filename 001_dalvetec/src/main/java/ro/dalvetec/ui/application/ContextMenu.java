package ro.dalvetec.ui.application;

/**
 * The context menu.
 */
public interface ContextMenu {
}
