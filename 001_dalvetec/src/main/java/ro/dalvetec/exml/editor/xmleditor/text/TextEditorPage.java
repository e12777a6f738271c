package ro.dalvetec.exml.editor.xmleditor.text;

import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;

/**
 * The text editor page: an XML editor page whose document is edited as text.
 */
public interface TextEditorPage extends XmlEditorBase {
}
