package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.mapeditor.actions.refactoring.RefactoringRunner;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.exml.refactoring.RefactoringScope;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryAction;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryContext;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryManager;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.ui.application.menu.ActionMenu;

/**
 * The XML refactoring entries of the DITA Maps Manager's menus: the operations that insert content
 * in the map (in the Insert before, Insert after and Append child menus) and the renaming of a key
 * the map defines.
 */
public class RefactoringMenus {
  /** The prefix of the IDs of the refactoring operations that insert content in a map. */
  private static final String INSERT_OPERATIONS_PREFIX = "dita.insert.";

  /**
   * Private constructor.
   */
  private RefactoringMenus() {
    // Static access only.
  }

  /**
   * Adds to a menu the refactoring operations that insert content in the map, each run on the
   * current map.
   *
   * @param actionMenu The menu.
   * @param selectedNodes The selected nodes.
   * @param mapTree The map tree.
   * @param xmlEditorAccess The map editor.
   * @param insertionPosition Where the content goes, relative to the selected node.
   */
  public static void addInsertOperations(ActionMenu actionMenu, AuthorNode[] selectedNodes, MapTree mapTree,
      XmlEditorAccess xmlEditorAccess, DITATopicInsertionPosition insertionPosition) {
    if (selectedNodes == null || selectedNodes.length != 1) {
      return;
    }
    List<IXMLRefactoryOperation> operations =
        XmlRefactoryManager.getInstance(new XmlRefactoryContext()).getOperations(false, true);
    for (IXMLRefactoryOperation operation : operations) {
      if (operation.getID() != null && operation.getID().startsWith(INSERT_OPERATIONS_PREFIX)) {
        XmlRefactoryAction action = new XmlRefactoryAction(operation, mapTree) {
          @Override
          protected void performAction(ActionEvent event) {
            RefactoringRunner.getInstance().runOperation(operation,
                operation.getParameters() != null ? "ConfigureCommandPanelID" : "ScopePanelID",
                RefactoringScope.CURRENT_DITA_MAP, insertionPosition);
          }
        };
        action.setScope(RefactoringScope.CURRENT_DITA_MAP);
        actionMenu.add(action);
      }
    }
  }

  /**
   * Creates the action that renames one of the keys of the map.
   *
   * @param operation The key renaming operation.
   * @param mapRootId The ID of the map's root element.
   * @param keys The keys the map defines.
   * @return The action, <code>null</code> when the map defines no keys.
   */
  public static XmlRefactoryAction createRenameKeyAction(IXMLRefactoryOperation operation, String mapRootId,
      List<String> keys) {
    if (operation == null || keys == null || keys.isEmpty()) {
      return null;
    }
    XmlRefactoryAction action = new XmlRefactoryAction(operation, null) {
      @Override
      protected void performAction(ActionEvent event) {
        RefactoringRunner.getInstance().runOperation(operation, "ConfigureCommandPanelID", getScope(), mapRootId);
      }
    };
    action.setTooltipText(operation.getName() + ": " + String.join(", ", keys));
    return action;
  }
}
