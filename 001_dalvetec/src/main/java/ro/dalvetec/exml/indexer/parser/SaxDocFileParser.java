package ro.dalvetec.exml.indexer.parser;

/**
 * The sax doc file parser.
 */
public class SaxDocFileParser {
}
