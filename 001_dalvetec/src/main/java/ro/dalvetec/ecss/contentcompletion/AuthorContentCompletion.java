package ro.dalvetec.ecss.contentcompletion;

/**
 * The author content completion.
 */
public interface AuthorContentCompletion {
}
