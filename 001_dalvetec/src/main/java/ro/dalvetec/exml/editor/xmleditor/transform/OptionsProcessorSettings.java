package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The options processor settings.
 */
public class OptionsProcessorSettings {
}
