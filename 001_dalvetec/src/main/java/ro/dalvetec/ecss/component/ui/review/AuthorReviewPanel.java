package ro.dalvetec.ecss.component.ui.review;

/**
 * The author review panel.
 */
public interface AuthorReviewPanel {
}
