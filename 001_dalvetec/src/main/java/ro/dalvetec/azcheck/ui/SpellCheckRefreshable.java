package ro.dalvetec.azcheck.ui;

/**
 * A component that can refresh itself.
 */
public interface SpellCheckRefreshable {
  /**
   * Refresh the component.
   */
  void refresh();
}
