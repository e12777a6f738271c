/*
 * Switches MarkLogic debug mode on or off for one request by evaluating dbg:connect or
 * dbg:disconnect with the stored request id through a new QueryEvaluator. The enabled flag passed
 * to the constructor is the state at creation time. It chooses both the label and which call
 * execute makes. Errors are logged and shown through the workspace instead of being thrown.
 */
package ro.dalvetec.db.nxd.marklogic;

import org.apache.log4j.Logger;

import ro.dalvetec.db.action.debug.DebugToggleAction;
import ro.dalvetec.db.base.DatabaseWorkspace;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.exml.Translator;
import ro.dalvetec.exml.TranslatorProvider;

/**
 * Action for toggling debug mode.
 */
public class ToggleDebugModeAction implements DebugToggleAction {
  
  private static final Logger logger = Logger.getLogger(ToggleDebugModeAction.class.getName());
  
  /**
   * Message resources.
   */
  protected static final Translator resources = TranslatorProvider.getTranslator();
  
  private final String sessionId;
  private final MarkLogicConnection session;
  /**
   * Not reassigned in this class, so running execute does not flip the label. The caller has to
   * build a new action to show the new state.
   */
  private boolean enabled;
  private final DatabaseWorkspace workspace;
  
  public ToggleDebugModeAction(DatabaseWorkspace workspace, MarkLogicConnection session, String sessionId, boolean enabled) {
    this.workspace = workspace;
    this.session = session;
    this.sessionId = sessionId;
    this.enabled = enabled;
  }
  
  @Override
  public String getLabel() {
    return enabled ? resources.getTranslation("Disable_debug_mode") : resources.getTranslation("Enable_debug_mode");
  }

  @Override
  public String getId() {
    // The id stays the same in both states; only the label changes.
    return "Enable_debug_mode";
  }

  @Override
  public int getPriority() {
    return 6;
  }

  @Override
  public boolean execute() {
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("State " + sessionId);
      }
      QueryEvaluator qe = session.createQueryEvaluator();
      // When enabled, execute disconnects. For example, with enabled true and id 42 it evaluates
      // "dbg:disconnect(42)".
      if (enabled) {
        qe.evaluateToString("dbg:disconnect(" + sessionId + ")", null);
      } else {
        qe.evaluateToString("dbg:connect(" + sessionId + ")", null);
      }
    } catch (Exception e) {
      logger.error(e, e);
      workspace.presentMessage(new ErrorMessage(e, null));
    }
    // Returns true even when the server call failed.
    return true;
  }

  @Override
  public String getSecondaryText() {
    return null;
  }

}
