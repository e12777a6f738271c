package ro.dalvetec.ecss.extensions.api;

/**
 * The author review controller.
 */
public interface AuthorReviewController {
}
