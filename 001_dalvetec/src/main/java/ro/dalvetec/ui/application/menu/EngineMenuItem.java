package ro.dalvetec.ui.application.menu;

/**
 * The engine menu item.
 */
public interface EngineMenuItem {
}
