package ro.dalvetec.ui.markers;

/**
 * The marker type.
 */
public enum MarkerType {
  /**
   * validation.
   */
  VALIDATION;
}
