package ro.dalvetec.exml.project;

/**
 * The project data.
 */
public interface ProjectData {
}
