package ro.dalvetec.exml.stemmer.snowball;

/**
 * The snowball stemmer.
 */
public interface SnowballStemmer {
}
