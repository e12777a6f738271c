package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The project indexer progress monitor.
 */
public interface ProjectIndexerProgressMonitor {
}
