package ro.dalvetec.exml.editor;

/**
 * The document source.
 */
public class DocumentSource {
}
