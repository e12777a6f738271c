package ro.dalvetec.exml.project;

/**
 * The project item.
 */
public interface ProjectItem {
}
