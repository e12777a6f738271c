package ro.dalvetec.ecss.dita.mapeditor.tree;

import java.awt.Rectangle;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.tree.TreePath;
import ro.dalvetec.ecss.dita.mapeditor.actions.MapEditorController;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.refactoring.RefactoringScope;
import ro.dalvetec.i18n.Translator;

/**
 * The map tree.
 */
public interface MapTree extends MapEditorController, Translator, DitaActionContext {
  /**
   * Add key listener.
   */
  void addKeyListener(Object value);

  /**
   * Add mouse listener.
   */
  void addMouseListener(Object value);

  /**
   * Gets the action map.
   */
  ActionMap getActionMap();

  /**
   * Gets the input map.
   */
  InputMap getInputMap(int value);

  /**
   * Gets the path bounds.
   */
  Rectangle getPathBounds(TreePath treePath);

  /**
   * Gets the selected nodes.
   */
  AuthorNode[] getSelectedNodes(boolean flag);

  /**
   * Gets the selection model.
   */
  DitaActionContext getSelectionModel();

  /**
   * Gets the selection path.
   */
  TreePath getSelectionPath();

  /**
   * Gets the share point context.
   */
  Object getSharePointContext();

  /**
   * Tells if row selected.
   */
  RefactoringScope isRowSelected(int value);

  /**
   * Tells if share point map.
   */
  boolean isSharePointMap();
}
