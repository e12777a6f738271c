package ro.dalvetec.ui.application.menu;

/**
 * The menu group.
 */
public class MenuGroup {
}
