package ro.dalvetec.ecss.dom;

/**
 * The document node impl.
 */
public interface DocumentNodeImpl {
}
