package ro.dalvetec.exml.editor.pagetext.actions;

/**
 * The format action.
 */
public class FormatAction {
}
