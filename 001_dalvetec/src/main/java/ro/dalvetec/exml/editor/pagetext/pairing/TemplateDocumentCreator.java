package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The template document creator.
 */
public interface TemplateDocumentCreator {
}
