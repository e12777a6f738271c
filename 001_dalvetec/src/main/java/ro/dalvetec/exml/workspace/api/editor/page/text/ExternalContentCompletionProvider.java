package ro.dalvetec.exml.workspace.api.editor.page.text;

/**
 * The external content completion provider.
 */
public interface ExternalContentCompletionProvider {
}
