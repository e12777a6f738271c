package ro.dalvetec.ecss.extensions.api.access;

/**
 * The author outline access.
 */
public interface AuthorOutlineAccess {
}
