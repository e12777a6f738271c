package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The project change listener.
 */
public interface ProjectChangeListener {
}
