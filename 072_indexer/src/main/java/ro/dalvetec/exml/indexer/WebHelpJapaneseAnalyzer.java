package ro.dalvetec.exml.indexer;

/**
 * The web help japanese analyzer.
 */
public class WebHelpJapaneseAnalyzer {
}
