package ro.dalvetec.exml.xmlrefactory.parsing.support;

/**
 * The xslt aware reader.
 */
public class XsltAwareReader {
}
