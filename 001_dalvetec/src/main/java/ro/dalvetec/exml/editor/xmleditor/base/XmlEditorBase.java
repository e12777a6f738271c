package ro.dalvetec.exml.editor.xmleditor.base;

/**
 * The xml editor base.
 */
public class XmlEditorBase {
}
