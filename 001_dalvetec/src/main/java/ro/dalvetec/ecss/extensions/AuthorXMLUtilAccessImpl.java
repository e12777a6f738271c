package ro.dalvetec.ecss.extensions;

/**
 * The author xml util access impl.
 */
public class AuthorXMLUtilAccessImpl {
}
