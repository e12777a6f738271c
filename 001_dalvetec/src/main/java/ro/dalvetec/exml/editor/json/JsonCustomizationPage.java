package ro.dalvetec.exml.editor.json;

/**
 * Json customization page.
 */
public interface JsonCustomizationPage {}
