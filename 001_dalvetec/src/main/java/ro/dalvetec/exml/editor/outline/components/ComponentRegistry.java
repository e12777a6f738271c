package ro.dalvetec.exml.editor.outline.components;

/**
 * What tells the components of a document from its document type: the document type provider of
 * an editor ({@link ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider}), handed to the views
 * that edit the document's elements and attributes.
 */
public interface ComponentRegistry {
}
