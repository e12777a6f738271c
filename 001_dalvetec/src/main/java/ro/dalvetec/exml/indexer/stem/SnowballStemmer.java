package ro.dalvetec.exml.indexer.stem;

/**
 * The snowball stemmer.
 */
public class SnowballStemmer {
}
