package ro.dalvetec.ecss.extensions.api.component.listeners;

/**
 * The author component listener.
 */
public interface AuthorComponentListener {
}
