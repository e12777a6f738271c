package ro.dalvetec.exml.controllers.findresource.dialog;

import java.util.List;

/**
 * The resource chooser result.
 */
public interface ResourceChooserResult {
  /**
   * Get selected resources.
   * @return The selected resources.
   */
  List getSelectedResources();
}
