package ro.dalvetec.exml.layout;

import ro.dalvetec.exml.workspace.api.standalone.ToolbarInfo;

/**
 * Encapsulates functionality related to toolbar customization.
 */
public interface ToolbarCustomizer {

  /**
   * When applyToAll is true, implementations run every customizer and ignore known ids.
   */
  void customizeToolbars(ToolbarInfo toolbarInfo, String[] knownComponents, boolean applyToAll);
}
