package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.opening.DitaMapOpenHandler;
import ro.dalvetec.exml.editor.opening.EditorOpenException;

/**
 * The maps manager's action for a selected reference to another map: opens the referenced map in
 * the DITA Maps Manager (or, when asked or when the maps manager cannot, in an editor).
 */
@SuppressWarnings("serial")
public class InsertReferenceAction extends ActionWithCallbacks {

  /**
   * The DITA Maps Manager.
   */
  private final MapEditorManager mapEditorManager;

  /**
   * The editor manager.
   */
  private final DitaMapEditorManager ditaMapEditorManager;

  /**
   * <code>true</code> to open the map in the DITA Maps Manager, <code>false</code> in an editor.
   */
  private final boolean inMapsManager;

  /**
   * Constructor.
   *
   * @param mapTree The map tree.
   * @param mapEditorManager The DITA Maps Manager.
   * @param ditaMapEditorManager The editor manager.
   * @param inMapsManager <code>true</code> to open the map in the DITA Maps Manager.
   */
  public InsertReferenceAction(MapTree mapTree, MapEditorManager mapEditorManager,
      DitaMapEditorManager ditaMapEditorManager, boolean inMapsManager) {
    super(mapTree, "Open_in_DITA_Maps_Manager", "DITA_Maps_Manager", null);
    this.mapEditorManager = mapEditorManager;
    this.ditaMapEditorManager = ditaMapEditorManager;
    this.inMapsManager = inMapsManager;
    updateState();
  }

  /**
   * @return The location of the map the one selected node refers to, <code>null</code> when the
   *         selection is no single reference to a map.
   */
  private URL getReferencedMap() {
    AuthorNode[] nodes = mapController.getSelectedNodes(true);
    HrefInfo info = nodes != null && nodes.length == 1 ? DitaElementUtil.getHrefInfo(nodes[0]) : null;
    return info != null && info.isDITAMap() ? info.getReferenceURL() : null;
  }

  /**
   * Opens the referenced map.
   */
  @Override
  protected void performAction() {
    URL map = getReferencedMap();
    if (map != null) {
      try {
        if (inMapsManager && mapEditorManager instanceof DitaMapOpenHandler) {
          ((DitaMapOpenHandler) mapEditorManager).openDitaMap(map, null);
        } else {
          ditaMapEditorManager.open(map);
        }
      } catch (EditorOpenException | IOException e) {
        ApplicationContext.getInstance().showErrorMessage(e);
      }
    }
  }

  /**
   * Enabled while a single reference to a map is selected.
   */
  @Override
  protected void updateState() {
    setEnabled(getReferencedMap() != null);
  }
}
