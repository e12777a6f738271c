package ro.dalvetec.exml.editor.refactor.xpath.parser;

/**
 * Variable reference parser.
 */
public class VariableReferenceParser {}
