package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The toolbar components customizer.
 */
public interface ToolbarComponentsCustomizer {
}
