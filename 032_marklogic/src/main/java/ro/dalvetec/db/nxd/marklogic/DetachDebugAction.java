/*
 * Detaches a MarkLogic debug session when run as a menu action: it sends dbg:detach for the stored
 * session id as an update through a new query evaluator taken from the connection, and shows any
 * failure through the message presenter instead of throwing it.
 */
package ro.dalvetec.db.nxd.marklogic;

import ro.dalvetec.db.b.MessagePresenter;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.f.b.ActionItem;
import ro.dalvetec.exml.Translator;
import ro.dalvetec.exml.TranslatorProvider;

/**
 * Detach debugging session action
 *
 */
public class DetachDebugAction implements ActionItem {

  protected static final Translator translator = TranslatorProvider.getTranslator();

  private final String debugSessionId;

  private final MarkLogicConnection connection;

  private final MessagePresenter messagePresenter;

  public DetachDebugAction(MessagePresenter messagePresenter, String debugSessionId, MarkLogicConnection connection) {
    this.messagePresenter = messagePresenter;
    this.debugSessionId = debugSessionId;
    this.connection = connection;
  }

  @Override
  public String getLabel() {
    // The label text comes from the shared translator by key, so what the user sees depends on the
    // translation tables.
    return translator.translate("Run_to_end");
  }

  @Override
  public String getCommandId() {
    return "Detach";
  }

  @Override
  public int getPriority() {
    return 6;
  }

  @Override
  public boolean execute() {
    try {
      QueryEvaluator evaluator = connection.createQueryEvaluator();
      // The session id is put into the XQuery text unquoted, so it must already be a valid XQuery
      // argument; for example, id 42 gives dbg:detach(42).
      evaluator.update("dbg:detach(" + debugSessionId + ")", null);
    } catch (Exception e) {
      messagePresenter.presentMessage(
              new ErrorMessage(e, null));
    }
    // Returns true even when the call failed, because by then the error has been shown to the
    // user.
    return true;
  }

  @Override
  public String getDescription() {
    return null;
  }
}
