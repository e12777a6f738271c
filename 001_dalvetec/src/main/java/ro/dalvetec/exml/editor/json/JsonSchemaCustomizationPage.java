package ro.dalvetec.exml.editor.json;

/**
 * Json schema customization page.
 */
public interface JsonSchemaCustomizationPage {}
