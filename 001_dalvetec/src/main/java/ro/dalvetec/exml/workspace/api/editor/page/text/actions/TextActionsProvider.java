package ro.dalvetec.exml.workspace.api.editor.page.text.actions;

/**
 * The text actions provider.
 */
public interface TextActionsProvider {
}
