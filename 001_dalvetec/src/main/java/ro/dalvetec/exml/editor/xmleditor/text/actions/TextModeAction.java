package ro.dalvetec.exml.editor.xmleditor.text.actions;

/**
 * The text mode action.
 */
public class TextModeAction {
}
