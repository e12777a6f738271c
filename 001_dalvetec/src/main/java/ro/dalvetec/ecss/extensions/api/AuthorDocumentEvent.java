package ro.dalvetec.ecss.extensions.api;

/**
 * The author document event.
 */
public interface AuthorDocumentEvent {
}
