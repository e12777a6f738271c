package ro.dalvetec.ui;

/**
 * The context menu.
 */
public interface ContextMenu {
}
