package ro.dalvetec.exml.workspace.impl.results;

/**
 * The results manager impl.
 */
public class ResultsManagerImpl {
}
