package ro.dalvetec.exml.indexer.utils;

/**
 * The indexer utils.
 */
public class IndexerUtils {
}
