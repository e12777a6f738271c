package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The view component customizer.
 */
public interface ViewComponentCustomizer {
}
