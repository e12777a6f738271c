package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The project renderer customizer.
 */
public interface ProjectRendererCustomizer {
}
