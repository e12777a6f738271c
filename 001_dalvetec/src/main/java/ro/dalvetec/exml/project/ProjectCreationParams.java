package ro.dalvetec.exml.project;

/**
 * The project creation params.
 */
public interface ProjectCreationParams {
}
