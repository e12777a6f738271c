package ro.dalvetec.ecss.component.ui.review.navigator;

/**
 * The review documents navigator provider.
 */
public interface ReviewDocumentsNavigatorProvider {
}
