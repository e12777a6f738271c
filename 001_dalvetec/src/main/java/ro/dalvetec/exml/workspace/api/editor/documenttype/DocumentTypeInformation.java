package ro.dalvetec.exml.workspace.api.editor.documenttype;

/**
 * The document type information.
 */
public interface DocumentTypeInformation {
}
