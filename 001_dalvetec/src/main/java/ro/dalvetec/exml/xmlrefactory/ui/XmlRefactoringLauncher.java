package ro.dalvetec.exml.xmlrefactory.ui;

import ro.dalvetec.exml.scope.ProcessingScope;
import ro.dalvetec.exml.xmlrefactory.UserActionOriginators;

/**
 * The xml refactoring launcher.
 */
public class XmlRefactoringLauncher {
  /** The object. */
  private Object object;
  /** The object2. */
  private Object object2;

  /**
   * Constructor.
   * @param object The object.
   * @param object2 The object2.
   */
  public XmlRefactoringLauncher(Object object, Object object2) {
    this.object = object;
    this.object2 = object2;
  }
  /**
   * Shows the refactoring dialog with no operation chosen: the dialog asks for one.
   * @param processingScope The documents to run on first offered.
   * @param userActionOriginators Who started it.
   */
  public void start(ProcessingScope processingScope, UserActionOriginators userActionOriginators) {
    RefactoringDialogController.getInstance().getRefactoringPanel().setOperation(null, null);
    RefactoringDialog.getInstance().showDialog(processingScope.getResourceScope());
  }
}
