package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The attributes action.
 */
public class AttributesAction extends ToolbarAction {
  /** The xml editor access. */
  private XmlEditorAccess xmlEditorAccess;

  /** The map tree. */
  private MapTree mapTree;

  /**
   * Constructor.
   */
  public AttributesAction(XmlEditorAccess xmlEditorAccess, MapTree mapTree) {
    super((Translator) null, (String) null, (String) null);
    this.xmlEditorAccess = xmlEditorAccess;
    this.mapTree = mapTree;
  }
}
