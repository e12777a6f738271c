package ro.dalvetec.exml.project;

/**
 * The workspace controller.
 */
public interface WorkspaceController {
}
