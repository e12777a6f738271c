package ro.dalvetec.ecss.extensions.api.review;

/**
 * The review actions provider.
 */
public interface ReviewActionsProvider {
}
