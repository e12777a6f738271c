package ro.dalvetec.exml.workspace.api.editor.page.author;

/**
 * The author preview component provider.
 */
public interface AuthorPreviewComponentProvider {
}
