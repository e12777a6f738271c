package ro.dalvetec.exml.editor.json.documentation.generator.ui;

/**
 * Documentation generator launcher.
 */
public class DocumentationGeneratorLauncher {}
