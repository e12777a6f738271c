package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor base.
 */
public class XmlEditorBase {
}
