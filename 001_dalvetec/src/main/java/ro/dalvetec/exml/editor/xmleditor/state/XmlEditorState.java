package ro.dalvetec.exml.editor.xmleditor.state;

/**
 * The xml editor state.
 */
public class XmlEditorState {
}
