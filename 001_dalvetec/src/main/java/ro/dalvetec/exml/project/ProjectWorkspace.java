package ro.dalvetec.exml.project;

/**
 * The project workspace.
 */
public interface ProjectWorkspace {
}
