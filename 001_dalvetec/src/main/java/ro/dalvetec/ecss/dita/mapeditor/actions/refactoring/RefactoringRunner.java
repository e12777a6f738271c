package ro.dalvetec.ecss.dita.mapeditor.actions.refactoring;

import ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;
import ro.dalvetec.exml.refactoring.RefactoringScope;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringDialog;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringDialogController;
import ro.dalvetec.exml.xmlrefactory.ui.RefactoringDialogLauncher;

/**
 * Runs the XML refactoring operations from the DITA Maps Manager: opens the XML Refactoring dialog
 * on the hierarchy of the current map (the map itself, or the resources it refers to), with no
 * operation chosen or with a given one.
 */
public class RefactoringRunner {
  /** The single instance. */
  private static RefactoringRunner instance;

  /**
   * @return The single instance.
   */
  public static synchronized RefactoringRunner getInstance() {
    if (instance == null) {
      instance = new RefactoringRunner();
    }
    return instance;
  }

  /**
   * Shows the XML Refactoring dialog with no operation chosen, on the current DITA map's hierarchy.
   *
   * @param refactoringScope The map itself, or the resources it refers to.
   */
  public void showRefactoringDialog(RefactoringScope refactoringScope) {
    RefactoringDialogController.getInstance().getRefactoringPanel().setOperation(null, null);
    RefactoringDialog.getInstance().showDialog(ResourceScope.CURRENT_DITA_MAP);
  }

  /**
   * Shows the XML Refactoring dialog on an operation, on the current DITA map's hierarchy.
   *
   * @param operation The operation.
   * @param startPageId The page the dialog starts on: its parameters ("ConfigureCommandPanelID")
   *     or the resources it runs on ("ScopePanelID").
   * @param refactoringScope The map itself, or the resources it refers to: both are in the map's
   *     hierarchy, which the dialog offers.
   * @param callerContext What the caller hands to the dialog (its callback or options), may be
   *     <code>null</code>.
   */
  public void runOperation(IXMLRefactoryOperation operation, String startPageId,
      RefactoringScope refactoringScope, Object callerContext) {
    RefactoringDialogController controller = RefactoringDialogController.getInstance();
    controller.getRefactoringPanel().setOperation(operation, null);
    // The operation runs over the documents of the DITA Maps Manager's map.
    new RefactoringDialogLauncher(controller, callerContext).open(
        ResourceScope.CURRENT_DITA_MAP, startPageId, ro.dalvetec.exml.xmlrefactory.RefactoringScope.DITA_MAPS);
  }

  /**
   * @return <code>null</code>: no plug-in of this program contributes a refactoring action to the
   *     map's toolbar, and the maps manager leaves the place out.
   */
  public ActionWithCallbacks createPluginAction(MapTree mapTree, XmlEditorAccess xmlEditorAccess,
      DitaMapEditorManager ditaMapEditorManager) {
    return null;
  }

  /**
   * @return <code>null</code>: no plug-in of this program contributes an editing action to the
   *     map's toolbar, and the maps manager leaves the place out.
   */
  public ActionWithCallbacks createEditorPluginAction(MapTree mapTree, XmlEditorAccess xmlEditorAccess,
      DitaMapEditorManager ditaMapEditorManager) {
    return null;
  }

  /**
   * @return <code>null</code>: no plug-in of this program contributes a review action to the map's
   *     toolbar, and the maps manager leaves the place out.
   */
  public ActionWithCallbacks createReviewPluginAction(MapTree mapTree, XmlEditorAccess xmlEditorAccess,
      DitaMapEditorManager ditaMapEditorManager) {
    return null;
  }
}
