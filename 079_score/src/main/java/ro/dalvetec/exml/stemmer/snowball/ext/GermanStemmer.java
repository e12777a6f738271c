package ro.dalvetec.exml.stemmer.snowball.ext;

/**
 * The german stemmer.
 */
public class GermanStemmer {
}
