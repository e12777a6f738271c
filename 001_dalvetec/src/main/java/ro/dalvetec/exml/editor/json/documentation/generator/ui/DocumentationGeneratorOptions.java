package ro.dalvetec.exml.editor.json.documentation.generator.ui;

/**
 * Documentation generator options.
 */
public class DocumentationGeneratorOptions {}
