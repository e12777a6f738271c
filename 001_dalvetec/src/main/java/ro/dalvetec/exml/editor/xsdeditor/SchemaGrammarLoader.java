package ro.dalvetec.exml.editor.xsdeditor;

/**
 * Schema grammar loader.
 */
public class SchemaGrammarLoader {}
