package ro.dalvetec.exml.indexer;

/**
 * The index token.
 */
public class IndexToken {
}
