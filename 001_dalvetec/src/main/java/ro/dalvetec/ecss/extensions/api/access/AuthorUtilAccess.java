package ro.dalvetec.ecss.extensions.api.access;

/**
 * The author util access.
 */
public interface AuthorUtilAccess {
}
