package ro.dalvetec.ecss.dom;

/**
 * The author attribute event.
 */
public interface AuthorAttributeEvent {
}
