package ro.dalvetec.exml.workspace.impl2;

/**
 * The menus and toolbars registry.
 */
public class MenusAndToolbarsRegistry {
}
