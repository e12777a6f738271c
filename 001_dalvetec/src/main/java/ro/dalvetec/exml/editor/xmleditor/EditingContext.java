package ro.dalvetec.exml.editor.xmleditor;

/**
 * The editing context: the source of the document type that the scenarios of a document come
 * from.
 */
public interface EditingContext extends DocumentTypeSource {
}
