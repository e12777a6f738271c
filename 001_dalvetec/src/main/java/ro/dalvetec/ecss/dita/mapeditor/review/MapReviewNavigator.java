package ro.dalvetec.ecss.dita.mapeditor.review;

import ro.dalvetec.ecss.component.ui.review.navigation.ReviewDocumentsNavigator;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapsManager;

/**
 * The map review navigator.
 */
public class MapReviewNavigator implements ReviewDocumentsNavigator {
  /** The dita maps manager. */
  private DitaMapsManager ditaMapsManager;

  /** The value. */
  private Object value;

  /**
   * Constructor.
   */
  public MapReviewNavigator(DitaMapsManager ditaMapsManager, Object value) {
    this.ditaMapsManager = ditaMapsManager;
    this.value = value;
  }
}
