package ro.dalvetec.exml.editor.xmleditor.page;

/**
 * The xml editor base.
 */
public interface XmlEditorBase {
}
