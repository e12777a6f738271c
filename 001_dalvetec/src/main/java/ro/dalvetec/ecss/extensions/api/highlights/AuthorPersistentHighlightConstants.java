package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The author persistent highlight constants.
 */
public interface AuthorPersistentHighlightConstants {
}
