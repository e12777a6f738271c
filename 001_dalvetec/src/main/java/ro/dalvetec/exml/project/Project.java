package ro.dalvetec.exml.project;

/**
 * The project.
 */
public interface Project {
}
