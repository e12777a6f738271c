package ro.dalvetec.exml.editor.refactor.xpath.parser;

/**
 * Reference listener.
 */
public class ReferenceListener {}
