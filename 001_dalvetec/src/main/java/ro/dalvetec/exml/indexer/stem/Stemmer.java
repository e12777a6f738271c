package ro.dalvetec.exml.indexer.stem;

/**
 * The stemmer.
 */
public interface Stemmer {
}
