package ro.dalvetec.exml.project;

/**
 * The project view adapter.
 */
public interface ProjectViewAdapter {
}
