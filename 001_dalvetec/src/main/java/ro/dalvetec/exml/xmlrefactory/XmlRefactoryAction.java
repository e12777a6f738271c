package ro.dalvetec.exml.xmlrefactory;

import java.awt.Component;
import java.awt.event.ActionEvent;

import ro.dalvetec.exml.refactoring.RefactoringScope;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The action that runs an XML refactoring operation from a view's menus: it is named after the
 * operation, its tag is the operation's ID, and it runs the operation over the scope the menu set
 * last.
 */
public abstract class XmlRefactoryAction extends ToolbarAction {

  /**
   * The resources the operation runs over, <code>null</code> until a menu sets them.
   */
  private RefactoringScope scope;

  /**
   * Constructor.
   *
   * @param operation The operation the action runs.
   * @param parent The view the action is shown in (the subclass runs the operation for it).
   */
  public XmlRefactoryAction(IXMLRefactoryOperation operation, Component parent) {
    super(operation.getID(), operation.getName(), null, null, operation.getCategory(), true);
  }

  /**
   * Runs the operation.
   *
   * @param event The event.
   */
  @Override
  protected abstract void performAction(ActionEvent event);

  /**
   * @return The resources the operation runs over, <code>null</code> until a menu sets them.
   */
  public RefactoringScope getScope() {
    return scope;
  }

  /**
   * Sets the resources the operation runs over.
   *
   * @param scope The scope.
   */
  public void setScope(RefactoringScope scope) {
    this.scope = scope;
  }
}
