package ro.dalvetec.exml.editor.xmleditor;

/**
 * The transformation assistant.
 */
public interface TransformationAssistant {
}
