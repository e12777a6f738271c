package ro.dalvetec.ecss.component.ui.frame.review;

/**
 * The add to review action.
 */
public class AddToReviewAction {
}
