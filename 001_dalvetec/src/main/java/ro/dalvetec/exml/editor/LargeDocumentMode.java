package ro.dalvetec.exml.editor;

/**
 * The large document mode.
 */
public interface LargeDocumentMode {
}
