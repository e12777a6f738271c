package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The json to xml editor action.
 */
public class JsonToXmlEditorAction {
}
