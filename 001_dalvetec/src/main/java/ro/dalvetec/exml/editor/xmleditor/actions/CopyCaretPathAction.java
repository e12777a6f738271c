package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The copy caret path action.
 */
public class CopyCaretPathAction {
}
