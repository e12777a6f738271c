package ro.dalvetec.ecss.component;

/**
 * The model state.
 */
public interface ModelState {
  /**
   * Move to.
   */
  void moveTo(int value);
}
