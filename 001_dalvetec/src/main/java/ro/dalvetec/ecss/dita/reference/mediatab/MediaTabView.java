package ro.dalvetec.ecss.dita.reference.mediatab;

/**
 * The media tab view.
 */
public interface MediaTabView {
  /**
   * Gets the tabs panel.
   */
  Object getTabsPanel();
}
