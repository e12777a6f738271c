package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.ui.application.action.ApplicationAction;

/**
 * The DITA Maps Manager's "Open parent map": opens, for each selected reference, the map that
 * holds it (the map itself, or the sub-map the reference is in), as the map opener opens the
 * parent maps of the selected nodes.
 */
public class CutCopyAction extends ApplicationAction {
  /** The map tree. */
  private final MapTree mapTree;

  /**
   * Constructor.
   *
   * @param xmlEditorAccess The editor of the map.
   * @param mapTree The map tree.
   * @param mapEditorManager The DITA Maps Manager, where sub-maps open.
   * @param ditaMapEditorManager The editor manager of the main editing area, where maps open as
   *     text.
   * @param inEditor <code>true</code> to open the maps in the main editing area.
   * @param resolveTopics <code>true</code> to open the maps with their topic references resolved.
   */
  public CutCopyAction(XmlEditorAccess xmlEditorAccess, MapTree mapTree, MapEditorManager mapEditorManager,
      DitaMapEditorManager ditaMapEditorManager, boolean inEditor, boolean resolveTopics) {
    super(translator, "Open_parent_map", null, null, "DITA_Maps_Manager", false, null);
    this.mapTree = mapTree;
    setActionListener(e -> MapReferenceOpener.openSelectedReferences(xmlEditorAccess, mapTree,
        mapEditorManager, ditaMapEditorManager, inEditor, resolveTopics, true));
  }

  /**
   * Enabled when nodes other than the map are selected.
   */
  public void updateCutCopyState() {
    AuthorNode[] nodes = mapTree.getSelectedNodes(false);
    boolean enabled = nodes != null && nodes.length > 0;
    if (enabled) {
      for (AuthorNode node : nodes) {
        if (node.getParent() == null || node.getParent() == node.getOwnerDocument()) {
          enabled = false;
          break;
        }
      }
    }
    setEnabled(enabled);
  }
}
