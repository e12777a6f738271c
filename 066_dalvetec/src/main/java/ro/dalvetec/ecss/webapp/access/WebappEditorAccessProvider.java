package ro.dalvetec.ecss.webapp.access;

/**
 * The webapp editor access provider.
 */
public interface WebappEditorAccessProvider {
  /**
   * Tells if styles reload required.
   */
  boolean isStylesReloadRequired();
}
