package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The copy paste action.
 */
public class CopyPasteAction extends ToolbarAction {
  /** The map tree. */
  private MapTree mapTree;

  /** The value. */
  private int value;

  /**
   * Constructor.
   */
  public CopyPasteAction(MapTree mapTree, int value) {
    super((Translator) null, (String) null, (String) null);
    this.mapTree = mapTree;
    this.value = value;
  }
}
