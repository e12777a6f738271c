package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The references customizer.
 */
public interface ReferencesCustomizer {
}
