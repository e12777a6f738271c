package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The project controller.
 */
public interface ProjectController {
}
