package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The menu bar customizer.
 */
public interface MenuBarCustomizer {
}
