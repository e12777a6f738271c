package ro.dalvetec.ecss.component;

/**
 * The author content metadata.
 */
public interface AuthorContentMetadata {
}
