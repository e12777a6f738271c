/*
 * Switches a MarkLogic request into or out of debug mode. Depending on the connected flag given at
 * construction, execute sends dbg:disconnect or dbg:connect with the session id as an update
 * through a new evaluator from the connection. Errors are logged and shown through the message
 * presenter rather than thrown.
 */
package ro.dalvetec.db.nxd.marklogic;

import org.apache.log4j.Logger;

import ro.dalvetec.db.b.MessagePresenter;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.f.b.ToggleAction;
import ro.dalvetec.exml.Translator;
import ro.dalvetec.exml.TranslatorProvider;

/**
 * Toggle debugging action. 
 */
public class ToggleDebugAction implements ToggleAction {

  private static final Logger logger = Logger.getLogger(ToggleDebugAction.class.getName());

  protected static final Translator translator = TranslatorProvider.getTranslator();

  private final String debugSessionId;

  private final MarkLogicConnection connection;

  /**
   * Set only in the constructor and never changed by execute, so the label and the call chosen
   * always reflect the state known when the action was built.
   */
  private boolean connected;

  private final MessagePresenter messagePresenter;

  public ToggleDebugAction(MessagePresenter messagePresenter, MarkLogicConnection connection, String debugSessionId, boolean connected) {
    this.messagePresenter = messagePresenter;
    this.connection = connection;
    this.debugSessionId = debugSessionId;
    this.connected = connected;
  }

  @Override
  public String getLabel() {
    // When connected the label offers to disable debug mode, and otherwise to enable it; both
    // texts come from the translator.
    return connected ? translator.translate("Disable_debug_mode") : translator.translate("Enable_debug_mode");
  }

  @Override
  public String getCommandId() {
    // The command id is the same in both states; only the label changes.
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
        logger.debug("State " + debugSessionId);
      }

      QueryEvaluator evaluator = connection.createQueryEvaluator();
      if (connected) {
        // The id goes into the XQuery text unquoted; for example, id 42 gives dbg:disconnect(42)
        // when connected and dbg:connect(42) otherwise.
        evaluator.update("dbg:disconnect(" + debugSessionId + ")", null);
      } else {
        evaluator.update("dbg:connect(" + debugSessionId + ")", null);
      }
    } catch (Exception e) {
      logger.error(e, e);
      messagePresenter.presentMessage(
              new ErrorMessage(e, null));
    }
    // Returns true even after a failure, because the error has already been logged and shown.
    return true;
  }

  @Override
  public String getDescription() {
    return null;
  }
}
