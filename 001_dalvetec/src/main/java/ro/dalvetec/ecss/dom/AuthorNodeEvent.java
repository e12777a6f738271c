package ro.dalvetec.ecss.dom;

/**
 * The author node event.
 */
public interface AuthorNodeEvent {
}
