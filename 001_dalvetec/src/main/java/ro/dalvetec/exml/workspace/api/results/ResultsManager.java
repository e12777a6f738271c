package ro.dalvetec.exml.workspace.api.results;

/**
 * The results manager.
 */
public interface ResultsManager {
}
