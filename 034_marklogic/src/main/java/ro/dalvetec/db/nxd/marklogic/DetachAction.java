package ro.dalvetec.db.nxd.marklogic;

import ro.dalvetec.db.common.DatabaseSession;
import ro.dalvetec.db.actions.spec.DetachActionSpec;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.db.core.ErrorMessage;

/**
 * Detach debug action.
 */
public class DetachAction implements DetachActionSpec {
  
  /**
   * Resources.
   */
  protected static final Translator resources = I18nSupport.getTranslator();
  /**
   * XQuery request id.
   */
  private final String requestId;
  /**
   * The connection provider.
   */
  private final NXDProvider connection;
  /**
   * The session.
   */
  private final DatabaseSession session;

  /**
   * Constructor.
   * 
   * @param session The session.
   * @param requestId The request id.
   * @param connection The connection provider.
   */
  public DetachAction(DatabaseSession session, String requestId, NXDProvider connection) {
    this.session = session;
    this.requestId = requestId;
    this.connection = connection;
  }
  
  /**
   * Name.
   *
   * @return The translated name.
   */
  public String getDisplayName() {
    return resources.getString("Run_to_end");
  }
  
  /**
   * ID.
   * 
   * @return "Detach"
   */
  public String getActionId() {
    return "Detach";
  }
  
  /**
   * @return The action type.
   */
  public int getActionType() {
    return 6;
  }
  
  /**
   * Detach the debugger from the request.
   * 
   * @return <code>true</code> 
   */
  public boolean execute() {
      try {
          XccQueryEvaluator evaluator = connection.createQueryEvaluator();
          // The request id is placed straight into the XQuery text, so it must be a numeric id.
          // Errors are shown to the user, and the action still reports success.
          evaluator.execute("dbg:detach(" + requestId + ")", null);
      } catch (Exception e) {
          session.presentMessage(new ErrorMessage(e, null));
      }
    // Returns true even when the detach failed, so the caller's refresh still runs.
    return true;
  }
  
  /**
   * Nothing.
   * 
   * @return 
   * <ul>
   * <li><code>null</code> - no icon.</li>
   * </ul>
   */
  public String getIconPath() {
    return null;
  }
}
