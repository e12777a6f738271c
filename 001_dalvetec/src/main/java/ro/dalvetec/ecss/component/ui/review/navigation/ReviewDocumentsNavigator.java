package ro.dalvetec.ecss.component.ui.review.navigation;

/**
 * The review documents navigator.
 */
public interface ReviewDocumentsNavigator {
}
