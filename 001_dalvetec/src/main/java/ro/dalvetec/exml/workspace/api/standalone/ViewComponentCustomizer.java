package ro.dalvetec.exml.workspace.api.standalone;

/**
 * The view component customizer.
 */
public interface ViewComponentCustomizer {
  /**
   * Customize view.
   * @param viewInfo The view info.
   */
  void customizeView(ViewInfo viewInfo);
}
