package ro.dalvetec.exml.doctree.impl;

/**
 * The tree document impl.
 */
public class TreeDocumentImpl {
}
