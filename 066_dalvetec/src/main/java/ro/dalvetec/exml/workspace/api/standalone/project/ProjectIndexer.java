package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The project indexer.
 */
public interface ProjectIndexer {
}
