package ro.dalvetec.exml.workspace.internal.editor.page.author;

/**
 * The author editor page base.
 */
public class AuthorEditorPageBase {
}
