package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.ProblemsView;

/**
 * Report authorization problems on the problems panel.
 * 
 */
public class AuthProblemReporter extends ErrorNotifyingCallback {
  
  /**
   * All reports from this class share this key in the problems panel.
   */
  private final static String problemKey = "SHAREPOINT_AUTHORIZATION";

  /**
   * Not private, so subclasses can be created and installed through setInstance.
   */
  protected AuthProblemReporter() {
    this(messages.getString("Could_not_connect_to_server"));
  }

  private AuthProblemReporter(String prefix) {
    super(prefix);
  }

  /**
   * The default instance is created when the holder is first used, by getInstance or setInstance.
   */
  private static class InstanceHolder {
    private static AuthProblemReporter instance = new AuthProblemReporter();
  }

  /**
   * @return the singleton AuthProblemReporter instance
   */
  public static AuthProblemReporter getInstance() {
    return InstanceHolder.instance;
  }
  
  
  /**
   * Change the singleton instance.
   * 
   * @param instance The new instance to be used
   */
  public static void setInstance(AuthProblemReporter instance) {
    // Only later getInstance calls see the new instance.
    InstanceHolder.instance = instance;
  }
  
  /**
   * Add the error message to the problems panel.
   */
  @Override
  protected void showError(Exception e, String message) {
    DocumentPositionedInfo docInfo = new DocumentPositionedInfo(
        DocumentPositionedInfo.SEVERITY_ERROR, message, null);
    ApplicationContext.getInstance().addProblemResult(problemKey, docInfo, ProblemsView.GENERIC,
        true, true);
  }

}
