package ro.dalvetec.ecss.component.ui.review;

import ro.dalvetec.exml.options.Options;

/**
 * How to sort highlights to reflect the document-order, or by the date annotation was added to the document.
 */
public enum ReviewSortOrder {
    /**
     * Sort into document order.
     */
    DOCUMENT_ORDER,
    /**
     * Sort into the date added oldest to newest.
     */
    OLDEST_TO_NEWEST,
    /**
     * Sort into the date added newest to oldest.
     */
    NEWEST_TO_OLDEST;
    
    /**
     * Get the current user's sort setting.
     * @return the enum
     */
    public static ReviewSortOrder fromPreferences() {
        // The stored string must equal a constant name exactly. Otherwise valueOf throws
        // IllegalArgumentException, and a null value throws NullPointerException.
        return ReviewSortOrder.valueOf(Options.getInstance().getStringProperty("author.review.panel.sort.reviews.by.date"));
    }
}
