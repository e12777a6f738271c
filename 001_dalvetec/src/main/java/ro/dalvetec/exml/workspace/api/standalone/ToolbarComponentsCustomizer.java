package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The toolbar components customizer.
 */
public interface ToolbarComponentsCustomizer {
  /**
   * Customize toolbar.
   * @param toolbarInfo The toolbar info.
   */
  void customizeToolbar(ToolbarInfo toolbarInfo);
}
