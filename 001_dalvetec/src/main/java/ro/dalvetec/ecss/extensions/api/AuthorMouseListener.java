package ro.dalvetec.ecss.extensions.api;

/**
 * The author mouse listener.
 */
public interface AuthorMouseListener {
}
