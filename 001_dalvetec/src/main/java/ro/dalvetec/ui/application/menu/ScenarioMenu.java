package ro.dalvetec.ui.application.menu;

/**
 * The scenario menu.
 */
public interface ScenarioMenu {
}
