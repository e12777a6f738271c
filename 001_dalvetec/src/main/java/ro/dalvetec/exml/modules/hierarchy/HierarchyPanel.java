package ro.dalvetec.exml.modules.hierarchy;

/**
 * The hierarchy panel.
 */
public interface HierarchyPanel {
  /**
   * Show resource.
   * @param systemID The system id.
   * @param isHierarchyMode The is hierarchy mode.
   * @param outline The outline.
   */
  void showResource(String systemID, boolean isHierarchyMode, String outline);
}
