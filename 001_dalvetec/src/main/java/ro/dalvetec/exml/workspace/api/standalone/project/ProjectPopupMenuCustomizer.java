package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The project popup menu customizer.
 */
public interface ProjectPopupMenuCustomizer {
}
