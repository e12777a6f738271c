package ro.dalvetec.ecss.webapp;

/**
 * The id indexer.
 */
public interface IdIndexer {
}
