package ro.dalvetec.exml.project.quickfix;

/**
 * The project manager.
 */
public class ProjectManager {
}
