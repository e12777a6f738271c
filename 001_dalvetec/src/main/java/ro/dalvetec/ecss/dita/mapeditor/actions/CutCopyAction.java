package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The cut copy action.
 */
public class CutCopyAction extends ToolbarAction {
  /** The xml editor access. */
  private XmlEditorAccess xmlEditorAccess;

  /** The map tree. */
  private MapTree mapTree;

  /** The map editor manager. */
  private MapEditorManager mapEditorManager;

  /** The dita map editor manager. */
  private DitaMapEditorManager ditaMapEditorManager;

  /** The flag. */
  private boolean flag;

  /** The flag2. */
  private boolean flag2;

  /**
   * Constructor.
   */
  public CutCopyAction(XmlEditorAccess xmlEditorAccess, MapTree mapTree, MapEditorManager mapEditorManager, DitaMapEditorManager ditaMapEditorManager, boolean flag, boolean flag2) {
    super((Translator) null, (String) null, (String) null);
    this.xmlEditorAccess = xmlEditorAccess;
    this.mapTree = mapTree;
    this.mapEditorManager = mapEditorManager;
    this.ditaMapEditorManager = ditaMapEditorManager;
    this.flag = flag;
    this.flag2 = flag2;
  }

  /**
   * Update cut copy state.
   */
  public void updateCutCopyState() {
  }
}
