package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The resource selection listener.
 */
public interface ResourceSelectionListener {
  /**
   * Selection changed.
   * @param flag The flag.
   */
  void selectionChanged(boolean flag);

  /**
   * Resources selected.
   * @param selection The selection.
   */
  void resourcesSelected(ResourceSelection selection);
}
