package ro.dalvetec.exml.editor;

/**
 * The document save listener.
 */
public class DocumentSaveListener {
}
