package ro.dalvetec.ecss.dita.mapeditor.path;

import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The path action.
 */
public class PathAction extends ToolbarAction {
  /** The map tree. */
  private MapTree mapTree;

  /** The author access. */
  private AuthorAccess authorAccess;

  /**
   * Constructor.
   */
  public PathAction(MapTree mapTree, AuthorAccess authorAccess) {
    super((Translator) null, (String) null, (String) null);
    this.mapTree = mapTree;
    this.authorAccess = authorAccess;
  }

  /**
   * Update state.
   */
  public void updateState() {
  }
}
