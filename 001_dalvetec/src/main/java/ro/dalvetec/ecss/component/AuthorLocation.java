package ro.dalvetec.ecss.component;

/**
 * The author location.
 */
public class AuthorLocation {
}
