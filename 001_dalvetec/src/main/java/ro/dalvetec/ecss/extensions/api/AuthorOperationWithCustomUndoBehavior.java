package ro.dalvetec.ecss.extensions.api;

/**
 * The author operation with custom undo behavior.
 */
public interface AuthorOperationWithCustomUndoBehavior {
}
