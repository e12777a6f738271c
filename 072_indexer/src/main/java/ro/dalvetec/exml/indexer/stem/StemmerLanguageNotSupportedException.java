package ro.dalvetec.exml.indexer.stem;

/**
 * Thrown when there is no stemmer for a language.
 */
public class StemmerLanguageNotSupportedException extends Exception {
  /** Serial version. */
  private static final long serialVersionUID = 1L;
}
