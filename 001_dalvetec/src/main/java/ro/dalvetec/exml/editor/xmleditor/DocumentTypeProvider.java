package ro.dalvetec.exml.editor.xmleditor;

/**
 * The document type provider.
 */
public class DocumentTypeProvider {
}
