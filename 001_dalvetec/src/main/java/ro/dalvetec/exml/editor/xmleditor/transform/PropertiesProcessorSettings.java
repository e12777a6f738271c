package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The properties processor settings.
 */
public class PropertiesProcessorSettings {
}
