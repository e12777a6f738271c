package ro.dalvetec.exml.indexer;

/**
 * The non cjkanalyzer.
 */
public class NonCJKAnalyzer {
}
