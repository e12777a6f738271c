package ro.dalvetec.ecss.component;

/**
 * The author component support.
 */
public interface AuthorComponentSupport {
}
