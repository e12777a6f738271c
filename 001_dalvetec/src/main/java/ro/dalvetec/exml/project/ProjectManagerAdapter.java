package ro.dalvetec.exml.project;

/**
 * The project manager adapter.
 */
public interface ProjectManagerAdapter {
}
