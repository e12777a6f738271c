package ro.dalvetec.exml;

import ro.dalvetec.exml.workspace.api.standalone.ViewInfo;

/**
 * Supplies the content of the views and bars a layout names by id, so a layout can be shown
 * and edited with the components of any application (or with placeholders).
 */
public interface ViewComponentsProvider {

  /**
   * @param viewComponentID The id of a view, a toolbar or the menu bar.
   * @return The content for that id.
   */
  ViewInfo getPanelView(String viewComponentID);

  /**
   * @param viewComponentID The id of a view or bar.
   * @return The key of its translated title.
   */
  String toTitleKey(String viewComponentID);
}
