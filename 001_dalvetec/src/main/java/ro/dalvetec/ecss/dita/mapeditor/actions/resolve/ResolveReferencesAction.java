package ro.dalvetec.ecss.dita.mapeditor.actions.resolve;

import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The resolve references action.
 */
public class ResolveReferencesAction {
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
    this.mapTree = mapTree;
    this.authorAccess = authorAccess;
    this.ditaMapEditorManager = ditaMapEditorManager;
  }
}
