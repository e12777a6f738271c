package ro.dalvetec.exml.project;

/**
 * The project manager.
 */
public interface ProjectManager {
}
