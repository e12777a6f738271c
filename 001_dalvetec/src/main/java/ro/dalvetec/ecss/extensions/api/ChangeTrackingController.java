package ro.dalvetec.ecss.extensions.api;

/**
 * The change tracking controller.
 */
public interface ChangeTrackingController {
  /**
   * Tells if tracking changes.
   */
  boolean isTrackingChanges();

  /**
   * Accept.
   */
  void accept(int start, int end);
}
