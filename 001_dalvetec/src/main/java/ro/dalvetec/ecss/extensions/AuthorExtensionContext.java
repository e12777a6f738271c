package ro.dalvetec.ecss.extensions;

/**
 * The author extension context.
 */
public class AuthorExtensionContext {
}
