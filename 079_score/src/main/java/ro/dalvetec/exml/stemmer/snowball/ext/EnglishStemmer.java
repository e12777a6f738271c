package ro.dalvetec.exml.stemmer.snowball.ext;

/**
 * The english stemmer.
 */
public class EnglishStemmer {
}
