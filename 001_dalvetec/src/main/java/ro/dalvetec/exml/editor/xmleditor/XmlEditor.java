package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor.
 */
public class XmlEditor {
}
