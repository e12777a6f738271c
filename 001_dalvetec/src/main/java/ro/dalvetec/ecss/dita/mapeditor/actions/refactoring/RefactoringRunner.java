package ro.dalvetec.ecss.dita.mapeditor.actions.refactoring;

import ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.exml.refactoring.RefactoringScope;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The refactoring runner.
 */
public class RefactoringRunner {
  /**
   * Create editor plugin action.
   */
  public ActionWithCallbacks createEditorPluginAction(MapTree mapTree, XmlEditorAccess xmlEditorAccess, DitaMapEditorManager ditaMapEditorManager) {
    return null;
  }

  /**
   * Create plugin action.
   */
  public ActionWithCallbacks createPluginAction(MapTree mapTree, XmlEditorAccess xmlEditorAccess, DitaMapEditorManager ditaMapEditorManager) {
    return null;
  }

  /**
   * Create review plugin action.
   */
  public ActionWithCallbacks createReviewPluginAction(MapTree mapTree, XmlEditorAccess xmlEditorAccess, DitaMapEditorManager ditaMapEditorManager) {
    return null;
  }

  /**
   * Gets the instance.
   */
  public static RefactoringRunner getInstance() {
    return null;
  }

  /**
   * Run operation.
   */
  public void runOperation(IXMLRefactoryOperation iXMLRefactoryOperation, String text, RefactoringScope refactoringScope, Object value) {
  }

  /**
   * Show refactoring dialog.
   */
  public void showRefactoringDialog(RefactoringScope refactoringScope) {
  }
}
