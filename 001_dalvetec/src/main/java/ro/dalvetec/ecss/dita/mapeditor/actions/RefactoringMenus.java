package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.util.List;
import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.exml.xmlrefactory.XmlRefactoryAction;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.ui.application.menu.ActionMenu;

/**
 * The refactoring menus.
 */
public class RefactoringMenus {
  /**
   * Add insert operations.
   */
  public static void addInsertOperations(ActionMenu actionMenu, AuthorNode[] authorNodes, MapTree mapTree, XmlEditorAccess xmlEditorAccess, DITATopicInsertionPosition dITATopicInsertionPosition) {
  }

  /**
   * Create rename key action.
   */
  public static XmlRefactoryAction createRenameKeyAction(IXMLRefactoryOperation iXMLRefactoryOperation, String text, List<String> list) {
    return null;
  }
}
