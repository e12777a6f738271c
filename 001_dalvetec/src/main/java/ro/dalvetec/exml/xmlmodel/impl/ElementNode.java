package ro.dalvetec.exml.xmlmodel.impl;

/**
 * The element node.
 */
public class ElementNode {
}
