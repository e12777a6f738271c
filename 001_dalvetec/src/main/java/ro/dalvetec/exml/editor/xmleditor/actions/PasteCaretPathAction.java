package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The paste caret path action.
 */
public class PasteCaretPathAction {
}
