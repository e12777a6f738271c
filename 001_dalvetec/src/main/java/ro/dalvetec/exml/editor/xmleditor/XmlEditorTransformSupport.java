package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor transform support.
 */
public class XmlEditorTransformSupport {
}
