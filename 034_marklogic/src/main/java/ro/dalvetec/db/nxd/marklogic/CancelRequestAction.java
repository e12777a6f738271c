package ro.dalvetec.db.nxd.marklogic;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.db.actions.custom.CancelAction;
import ro.dalvetec.db.base.DatabaseContext;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;

/**
 * The action that cancel a request for a given server.
 * 
 */
public class CancelRequestAction implements CancelAction{
  /**
   * I18N messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * The provider.
   */
  private final MarkLogicProvider provider;
  /**
   * The context.
   */
  private final DatabaseContext context;
  /**
   * Query that cancels a request.
   */
  private static final String CANCEL_QUERY = 
  "xquery version \"1.0-ml\";\n" +
  "declare namespace ns = \"http://marklogic.com/xdmp/status/server\";\n" +
  "\n" +
  "declare variable $serverId as xs:unsignedLong external; \n" +
  "\n" +
  "let $status := xdmp:server-status(xdmp:host(), $serverId)\n" +
  "\n" +
  "for $requestStatus in $status//*:request-status\n" +
  "let $modules as xs:unsignedLong := xs:unsignedLong($requestStatus/*:modules/text())\n" +
  "where (xdmp:request() != xs:unsignedLong($requestStatus/*:request-id/text()))\n" +
  "  return xdmp:request-cancel(xdmp:host(), $serverId, $requestStatus/*:request-id/text()) \n"; 
  /**
   * The server id that requests are displayed.
   */
  private final String serverId;
  /**
   * The request id, can ba <code>null</code>. 
   */
  private String requestId;


  /**
   * @param parent The database context.
   * @param requestId The request id. This can be <code>null</code>. 
   * @param serverId The server id.
   * @param provider The provider.
   */
  public CancelRequestAction(DatabaseContext parent, String requestId, String serverId, MarkLogicProvider provider) {
    super();
    this.context = parent;
    this.requestId = requestId;
    this.serverId = serverId;
    this.provider = provider;
  }
  
  public String getDisplayName() {
    // A null requestId switches the action from cancelling one request to cancelling all of them.
    // The display name and the action id follow the same rule.
    return requestId != null? messages.getString("Cancel"): messages.getString("Cancel_all_requests");
  }
  /**
   * @return the string value to identify this action type
   */
  public String getActionId() {
    return requestId != null ? "Cancel": "Cancel_all_requests";
  }
  
  public int getActionType() {
    return 6;
  }
  
  public boolean execute() {
    // Dialog result 0 is treated as confirmation. Any other answer does nothing.
    try {      
      if (requestId != null) {
        if (context.getDialogsProvider().showConfirmDialog(messages.getString("Are_you_sure_you_want_to_cancel_request")) == 0){
          // Both ids are concatenated into the query text, so they must be literals that are valid
          // in XQuery, typically numeric ids.
          provider.createQueryEvaluator().execute("xdmp:request-cancel(xdmp:host(), " + serverId + ", " + requestId + ")", null);
        }
      } else {
        if (context.getDialogsProvider().showConfirmDialog(messages.getString("Are_you_sure_you_want_to_cancel_requests")) == 0) {
          Map params = new HashMap(1);
          params.put(new ParamDescriptor("serverId"), serverId);
          // Cancels every request on the server except the one running this query, because the
          // same xdmp:request() exclusion is used as in the listing query.
          provider.createQueryEvaluator().execute(CANCEL_QUERY, params);          
        }
      }
    } catch (Exception e) {
      // Errors are shown to the user instead of being propagated.
      context.presentMessage(new ErrorMessage(e, null));
    }
    // This always reports success, even when the user declined or an error was shown.
    return true;
  }
  
  public String getIconPath() {
    return null;
  }
}
