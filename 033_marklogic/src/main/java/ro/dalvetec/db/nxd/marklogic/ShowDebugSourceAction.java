/*
 * Opens a source dialog for a debugged expression, titled with the stored title and tied to the
 * workspace's current session name. The source string is passed to the dialog as the system
 * identifier of an InputSource, not as its content.
 */
package ro.dalvetec.db.nxd.marklogic;

import java.io.Reader;
import java.io.StringReader;

import org.xml.sax.InputSource;

import ro.dalvetec.db.action.debug.DebugSourceAction;
import ro.dalvetec.db.base.DatabaseWorkspace;
import ro.dalvetec.exml.Translator;
import ro.dalvetec.exml.TranslatorProvider;

public class ShowDebugSourceAction implements DebugSourceAction {
  
  /**
   * Message resources.
   */
  protected static final Translator resources = TranslatorProvider.getTranslator();
  
  private final String title;
  private final String source;
  private final DatabaseWorkspace workspace;
  
  public ShowDebugSourceAction(DatabaseWorkspace workspace, String title, String source) {
    this.workspace = workspace;
    this.title = title;
    this.source = source;
  }
  
  @Override
  public String getLabel() {
    return resources.getTranslation("Debug");
  }

  @Override
  public String getId() {
    return "Debug";
  }

  @Override
  public int getPriority() {
    return 6;
  }

  @Override
  public boolean execute() {
    // The InputSource constructor stores the source as the system identifier.
    InputSource inputSource = new InputSource(source);
    Reader reader = new StringReader("");
    // The character stream is an empty reader, so a consumer that reads the stream gets no text.
    // The dialog must rely on the system identifier instead.
    inputSource.setCharacterStream(reader);
    String sessionName = workspace.getSessionInfo().getSessionName();
    workspace.getDialogsProvider().showSourceDialog(sessionName, inputSource, title);
    // Always returns true; this method has no failure path of its own.
    return true;
  }

  @Override
  public String getSecondaryText() {
    return null;
  }

}
