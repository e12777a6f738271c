package ro.dalvetec.exml.workspace.impl.editor.page.author;

/**
 * The author preview provider.
 */
public class AuthorPreviewProvider {
}
