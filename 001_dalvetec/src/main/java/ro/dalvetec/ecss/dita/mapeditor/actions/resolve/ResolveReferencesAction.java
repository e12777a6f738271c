package ro.dalvetec.ecss.dita.mapeditor.actions.resolve;

import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The resolve references action.
 */
public class ResolveReferencesAction extends ToolbarAction {
  /** The map tree. */
  private MapTree mapTree;

  /** The author access. */
  private AuthorAccess authorAccess;

  /** The dita map editor manager. */
  private DitaMapEditorManager ditaMapEditorManager;

  /**
   * Constructor.
   */
  public ResolveReferencesAction(MapTree mapTree, AuthorAccess authorAccess, DitaMapEditorManager ditaMapEditorManager) {
    super((Translator) null, (String) null, (String) null);
    this.mapTree = mapTree;
    this.authorAccess = authorAccess;
    this.ditaMapEditorManager = ditaMapEditorManager;
  }
}
