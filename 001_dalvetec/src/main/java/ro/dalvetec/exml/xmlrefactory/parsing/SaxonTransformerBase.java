package ro.dalvetec.exml.xmlrefactory.parsing;

/**
 * The saxon transformer base.
 */
public class SaxonTransformerBase {
}
