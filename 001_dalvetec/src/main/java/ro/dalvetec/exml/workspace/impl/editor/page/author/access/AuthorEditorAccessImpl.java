package ro.dalvetec.exml.workspace.impl.editor.page.author.access;

/**
 * The author editor access impl.
 */
public class AuthorEditorAccessImpl {
}
