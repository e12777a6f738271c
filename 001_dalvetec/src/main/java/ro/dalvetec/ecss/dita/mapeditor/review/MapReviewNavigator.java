package ro.dalvetec.ecss.dita.mapeditor.review;

import ro.dalvetec.ecss.component.ui.review.navigation.ReviewDocumentsNavigator;

/**
 * The map review navigator.
 */
public class MapReviewNavigator implements ReviewDocumentsNavigator {
}
