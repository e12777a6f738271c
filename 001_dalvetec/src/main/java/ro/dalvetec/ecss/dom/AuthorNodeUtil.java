package ro.dalvetec.ecss.dom;

/**
 * The author node util.
 */
public class AuthorNodeUtil {
}
