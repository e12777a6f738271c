package ro.dalvetec.ecss.component.ui.views;

import java.net.URL;
import java.util.Set;

import ro.dalvetec.exml.MainFrameComponentsConstants;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;

/**
 * Tells what the views of the main window show.
 */
public class ComponentViewUtil {
  /**
   * Tells if one of the given documents is open in a view: the DITA Maps Manager shows the maps
   * open in its editing area, the other views those of the main editing area.
   *
   * @param documents The locations of the documents.
   * @param viewId The ID of the view, one of {@link MainFrameComponentsConstants}.
   * @return <code>true</code> if one of the documents is open in the view; <code>false</code>
   * also when the program has no workspace.
   */
  public static boolean containsViewId(Set<URL> documents, String viewId) {
    PluginWorkspace workspace = PluginWorkspaceProvider.getPluginWorkspace();
    if (workspace == null || documents == null || documents.isEmpty()) {
      return false;
    }
    int editingArea = MainFrameComponentsConstants.DITA_MAPS_MANAGER.equals(viewId)
        ? PluginWorkspace.DITA_MAPS_EDITING_AREA : PluginWorkspace.MAIN_EDITING_AREA;
    URL[] openLocations = workspace.getAllEditorLocations(editingArea);
    if (openLocations != null) {
      for (URL open : openLocations) {
        for (URL document : documents) {
          if (open != null && document != null
              && open.toExternalForm().equals(document.toExternalForm())) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
