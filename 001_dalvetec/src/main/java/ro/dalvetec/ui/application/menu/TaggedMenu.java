package ro.dalvetec.ui.application.menu;

/**
 * The tagged menu.
 */
public interface TaggedMenu {
}
