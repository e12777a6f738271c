package ro.dalvetec.ecss.extensions.api;

/**
 * The author pseudo class controller.
 */
public interface AuthorPseudoClassController {
}
