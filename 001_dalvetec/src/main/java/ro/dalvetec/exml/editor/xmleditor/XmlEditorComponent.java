package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor component.
 */
public class XmlEditorComponent {
}
