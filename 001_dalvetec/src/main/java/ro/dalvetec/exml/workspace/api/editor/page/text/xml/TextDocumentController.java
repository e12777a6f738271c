package ro.dalvetec.exml.workspace.api.editor.page.text.xml;

/**
 * The text document controller.
 */
public interface TextDocumentController {
}
