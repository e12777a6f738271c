package ro.dalvetec.exml.controllers.search.findresource;

import java.util.List;

/**
 * The resource selection.
 */
public class ResourceSelection {
  /** The selected resources. */
  private List<SelectedResource> selectedResources;
  /** The last query. */
  private String lastQuery;

  /**
   * Constructor.
   * @param selectedResources The selected resources.
   * @param lastQuery The last query.
   */
  public ResourceSelection(List<SelectedResource> selectedResources, String lastQuery) {
    this.selectedResources = selectedResources;
    this.lastQuery = lastQuery;
  }

  /**
   * @return The selected resources.
   */
  public List<SelectedResource> getSelectedResources() {
    return selectedResources;
  }
}
