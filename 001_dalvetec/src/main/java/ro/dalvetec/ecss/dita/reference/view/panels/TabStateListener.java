package ro.dalvetec.ecss.dita.reference.view.panels;

/**
 * The tab state listener.
 */
public interface TabStateListener {
  /**
   * Tab state changed.
   */
  void tabStateChanged(String tabName, boolean enabled);
}
