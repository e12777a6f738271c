package ro.dalvetec.ecss.dom;

/**
 * The author event.
 */
public interface AuthorEvent {
}
