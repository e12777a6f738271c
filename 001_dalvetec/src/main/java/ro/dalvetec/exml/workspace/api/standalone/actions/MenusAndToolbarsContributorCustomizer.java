package ro.dalvetec.exml.workspace.api.standalone.actions;

/**
 * The menus and toolbars contributor customizer.
 */
public interface MenusAndToolbarsContributorCustomizer {
}
