package ro.dalvetec.db.nxd.marklogic;

import java.io.StringReader;

import org.xml.sax.InputSource;

import ro.dalvetec.db.common.DatabaseSession;
import ro.dalvetec.db.actions.spec.DebugActionSpec;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Debug action.
 */
public class DebugAction implements DebugActionSpec {
  
  /**
   * Resources.
   */
  protected static final Translator resources = I18nSupport.getTranslator();
  /**
   * XQuery request id.
   */
  private final String requestId;
  /**
   * The query Url.
   */
  private final String queryUrl;
  /**
   * The session.
   */
  private final DatabaseSession session;

  /**
   * Constructor.
   * @param session The session.
   * @param requestId The request id.
   * @param queryUrl The query Url.
   */
  public DebugAction(DatabaseSession session, String requestId, String queryUrl) {
    this.session = session;
    this.requestId = requestId;
    this.queryUrl = queryUrl;
  }
  
  /**
   * Name.
   *
   * @return The translated name.
   */
  public String getDisplayName() {
    return resources.getString("Debug");
  }
  
  /**
   * ID.
   * 
   * @return "Debug"
   */
  public String getActionId() {
    return "Debug";
  }
  
  /**
   * @return The action type.
   */
  public int getActionType() {
    // Same action type value as the Detach and debug mode actions.
    return 6;
  }
  
  /**
   * Debug.
   * 
   * @return <code>true</code> 
   */
  public boolean execute() {
    // The system id carries the query URL, and the empty character stream means no content is
    // supplied here. The debug view is expected to load the source from the id.
    InputSource is = new InputSource(queryUrl);
  
    is.setCharacterStream(new StringReader(""));
    
    String sessionName = session.getSessionInfo().getSessionName();
    // Opens the debug source under the session name, tied to this request id.
    session.getDialogsProvider().openDebugSource(sessionName, is, requestId);
    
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
