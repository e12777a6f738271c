package ro.dalvetec.basic.xml.parser.lexer;

import org.apache.xerces.parsers.SAXParser;

/**
 * Reads the syntax of an XML document and reports it as SAX events (content, lexical and error
 * events) to the handlers set on it.
 */
public class XMLLexer extends SAXParser {
}
