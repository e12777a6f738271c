package ro.dalvetec.exml.xmlmodel;

/**
 * The xml doc type node.
 */
public interface XmlDocTypeNode {
}
