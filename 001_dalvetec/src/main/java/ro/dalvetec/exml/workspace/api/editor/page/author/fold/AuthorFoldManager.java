package ro.dalvetec.exml.workspace.api.editor.page.author.fold;

/**
 * The author fold manager.
 */
public interface AuthorFoldManager {
}
