package ro.dalvetec.exml.project;

/**
 * The project model.
 */
public interface ProjectModel {
}
