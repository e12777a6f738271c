package ro.dalvetec.ecss.component.ui.refresh;

/**
 * The references refresher.
 */
public interface ReferencesRefresher {
  /**
   * Perform refresh references.
   */
  void performRefreshReferences();
}
