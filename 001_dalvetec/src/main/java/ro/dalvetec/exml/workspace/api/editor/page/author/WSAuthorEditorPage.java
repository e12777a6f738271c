package ro.dalvetec.exml.workspace.api.editor.page.author;

/**
 * The wsauthor editor page.
 */
public interface WSAuthorEditorPage {
}
