package ro.dalvetec.exml.editor;

/**
 * The author paste listener.
 */
public interface AuthorPasteListener {
}
