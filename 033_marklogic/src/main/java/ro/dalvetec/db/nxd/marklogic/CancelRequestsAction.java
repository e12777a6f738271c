/*
 * Cancels MarkLogic requests on one app server: either a single request given by ID, or every
 * request on that server except the one running the cancel query itself. A null requestId selects
 * the cancel-all mode, and that choice also picks the display name and action ID. execute asks the
 * user to confirm through the workspace dialogs provider and then evaluates XQuery through a fresh
 * evaluator from the factory. Errors are shown to the user instead of being thrown.
 */
package ro.dalvetec.db.nxd.marklogic;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.db.actions.executable.ExecutableAction;
import ro.dalvetec.db.core.DatabaseMessage;
import ro.dalvetec.db.session.DatabaseWorkspace;
import ro.dalvetec.exml.Translator;
import ro.dalvetec.exml.TranslatorProvider;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;

public class CancelRequestsAction
                  implements ExecutableAction {
  
  /**
   * The resources used in this module.
   */
  protected final static Translator resources = TranslatorProvider.getTranslator();
  /**
   * The evaluation factory.
   */
  private final EvaluatorFactory evaluatorFactory;
  /**
   * The context.
   */
  private final DatabaseWorkspace context;
  /**
   * Query to cancel all requests.
   */
  private static final String cancelAllQuery = 
            "xquery version \"1.0-ml\";\n"
            + "declare namespace ns = \"http://marklogic.com/xdmp/status/server\";\n"
            + "\n"
            + "declare variable $serverId as xs:unsignedLong external; \n"
            + "\n"
            + "let $status := xdmp:server-status(xdmp:host(), $serverId)\n"
            + "\n"
            + "for $requestStatus in $status//*:request-status\n"
            + "let $modules as xs:unsignedLong := xs:unsignedLong($requestStatus/*:modules/text())\n"
            + "where (xdmp:request() != xs:unsignedLong($requestStatus/*:request-id/text()))\n"
            + "  return xdmp:request-cancel(xdmp:host(), $serverId, $requestStatus/*:request-id/text()) \n"
            ;
  /**
   * The Serrver ID of the caller.
   */
  private final String serverId;
  /**
   * The request ID to cancel, may be null.
   */
  private String requestId;

  /**
   * Constructor.
   * 
   * @param context
   * @param requestId
   * @param serverId
   * @param evaluatorFactory
   */
  public CancelRequestsAction (DatabaseWorkspace context, String requestId,
        String serverId, EvaluatorFactory evaluatorFactory) {
    this.context = context;

    this.requestId = requestId;
    this.serverId = serverId;
    
    this.evaluatorFactory = evaluatorFactory;
  }

  @Override
  public String getDisplayName() {
    // The label and the action ID below both depend only on whether a request ID was given, so a
    // null ID always yields the cancel-all variant.
    return requestId != null ? resources.getTranslation("Cancel") : resources.getTranslation("Cancel_all_requests");
  }


  @Override
  public String getActionId() {
    return requestId != null ? "Cancel" : "Cancel_all_requests";
  }


  @Override
  public int getPriority() {
    return 6;
  }

  @Override
  public boolean execute() {
    try {
      if (requestId != null) {
        // Only a dialog result of 0 counts as confirmation; any other answer leaves the server
        // untouched.
        if (context.getDialogsProvider().showConfirmDialog(
              resources.getTranslation("Are_you_sure_you_want_to_cancel_request")
              ) == 0) {
          QueryEvaluator queryEvaluator = evaluatorFactory.createQueryEvaluator();
          // Both IDs are placed into the query text exactly as given, so each must already be a
          // literal the XQuery call accepts; for example, server "12" and request "345" give
          // xdmp:request-cancel(xdmp:host(), 12, 345).
          queryEvaluator.evaluateToString(
                  "xdmp:request-cancel(xdmp:host(), "
                + serverId
                + ", "
                + requestId
                + ")", null);
        }
      } else {
        if (context.getDialogsProvider().showConfirmDialog(
              resources.getTranslation("Are_you_sure_you_want_to_cancel_requests")
              ) == 0) {
          QueryEvaluator queryEvaluator = evaluatorFactory.createQueryEvaluator();
          Map parameters = new HashMap(1);
          // The descriptor name must match the external $serverId variable declared in
          // cancelAllQuery, which casts it to xs:unsignedLong; the query's where clause skips
          // xdmp:request(), so the evaluating request never cancels itself.
          parameters.put(new ParamDescriptor("serverId"), serverId);
          queryEvaluator.evaluateToString(cancelAllQuery, parameters);          
        }
      }
    } catch (Exception e) {
      // Failures from the dialog or the evaluation are presented as a message, and execute still
      // returns true in every case.
      context.presentMessage(new DatabaseMessage(e, null));      
    }
    
    return true;
  }

  @Override
  public String getSecondaryText() {
    return null;
  }

}
