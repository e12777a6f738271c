package ro.dalvetec.exml.workspace.api.util;

/**
 * The xmlreader with grammar.
 */
public class XMLReaderWithGrammar {
}
