package ro.dalvetec.ecss.dom;

/**
 * The author node impl.
 */
public interface AuthorNodeImpl {
}
