package ro.dalvetec.exml.xmlmodel.impl;

/**
 * The text node.
 */
public class TextNode {
}
