/*
 * Runs the debugger's "run to end" command: it asks the MarkLogic server to detach the debugger
 * from the request named by the stored expression, by evaluating dbg:detach through a new
 * QueryEvaluator. Any failure is shown to the user through the workspace instead of being thrown.
 */
package ro.dalvetec.db.nxd.marklogic;

import ro.dalvetec.db.action.debug.DebugRunAction;
import ro.dalvetec.db.base.DatabaseWorkspace;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.exml.Translator;
import ro.dalvetec.exml.TranslatorProvider;

/**
 * Action that detaches the debugger so the request runs to the end.
 */
public class DetachDebugAction implements DebugRunAction {
  
  /**
   * Message resources.
   */
  protected static final Translator resources = TranslatorProvider.getTranslator();
  
  private final String expression;
  private final MarkLogicConnection session;
  private final DatabaseWorkspace workspace;
  
  public DetachDebugAction(DatabaseWorkspace workspace, String expression, MarkLogicConnection session) {
    this.workspace = workspace;
    this.expression = expression;
    this.session = session;
  }

  @Override
  public String getLabel() {
    return resources.getTranslation("Run_to_end");
  }

  @Override
  public String getId() {
    return "Detach";
  }

  @Override
  public int getPriority() {
    // Same priority as the other debug actions in this package.
    return 6;
  }

  @Override
  public boolean execute() {
    try {
      QueryEvaluator qe = session.createQueryEvaluator();
      // The expression is pasted verbatim between the parentheses, so it must already be a valid
      // XQuery argument; the returned text is discarded.
      qe.evaluateToString("dbg:detach(" + expression + ")", null);
    }  catch (Exception e) {
      workspace.presentMessage(new ErrorMessage(e, null));
    } 
    // Returns true even after a failure, because the error has already been reported to the user.
    return true;
  }

  @Override
  public String getSecondaryText() {
    return null;
  }

}
