package ro.dalvetec.exml.workspace.api.editor.page.author.actions;

/**
 * The author actions provider.
 */
public interface AuthorActionsProvider {
}
