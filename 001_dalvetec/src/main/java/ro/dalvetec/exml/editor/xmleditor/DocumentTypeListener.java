package ro.dalvetec.exml.editor.xmleditor;

/**
 * The document type listener.
 */
public class DocumentTypeListener {
}
