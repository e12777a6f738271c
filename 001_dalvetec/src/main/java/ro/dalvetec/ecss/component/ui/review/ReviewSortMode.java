package ro.dalvetec.ecss.component.ui.review;

/**
 * The review sort mode.
 */
public interface ReviewSortMode {
  /** The document order. */
  int DOCUMENT_ORDER = 0;
}
