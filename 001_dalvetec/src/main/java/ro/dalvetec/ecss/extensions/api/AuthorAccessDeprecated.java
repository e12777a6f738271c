package ro.dalvetec.ecss.extensions.api;

/**
 * The author access deprecated.
 */
public interface AuthorAccessDeprecated {
}
