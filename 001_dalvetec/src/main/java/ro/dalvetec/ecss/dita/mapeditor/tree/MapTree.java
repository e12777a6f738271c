package ro.dalvetec.ecss.dita.mapeditor.tree;

import ro.dalvetec.ecss.dita.mapeditor.actions.MapEditorController;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.i18n.Translator;

/**
 * The map tree: the tree of a DITA map (its key and mouse listeners, action and input maps,
 * selection and rows are the Swing tree's) that is also the map editor's controller.
 */
public abstract class MapTree extends DitaActionContext implements MapEditorController, Translator {
  /**
   * Gets the share point context.
   *
   * @return The SharePoint context of the map, <code>null</code> if the map is not on SharePoint.
   */
  public abstract Object getSharePointContext();

  /**
   * Tells if share point map.
   *
   * @return <code>true</code> if the map is on SharePoint.
   */
  public abstract boolean isSharePointMap();

  /**
   * @return The editor of the map the tree shows, <code>null</code> when none.
   */
  public abstract EditorPageHost getMapEditor();
}
