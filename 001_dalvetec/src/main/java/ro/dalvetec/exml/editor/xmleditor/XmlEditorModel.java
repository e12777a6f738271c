package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor model.
 */
public class XmlEditorModel {
}
