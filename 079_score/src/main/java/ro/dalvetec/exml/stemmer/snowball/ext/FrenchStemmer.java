package ro.dalvetec.exml.stemmer.snowball.ext;

/**
 * The french stemmer.
 */
public class FrenchStemmer {
}
