package ro.dalvetec.exml.editor.xmleditor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformDialog;
import ro.dalvetec.exml.editor.xslt.refactor.XslEditor;
import ro.dalvetec.xml.transformer.CancelCheck;

/**
 * The xml editor transform support.
 */
public class XmlEditorTransformSupport {

  /**
   * The listeners.
   */
  private final List<TransformationListener> listeners = new ArrayList<>();

  /**
   * The scenarios.
   */
  private List<Scenario> scenarios = new ArrayList<>();

  /**
   * The cancel check.
   */
  private CancelCheck cancelCheck;

  /**
   * The command line mode.
   */
  private boolean commandLineMode;

  /**
   * Adds a listener.
   */
  public void addListener(TransformationListener transformationListener) {
    listeners.add(transformationListener);
  }

  /**
   * Tells whether it can transform.
   */
  public static boolean canTransform(URL resultURL) {
    return false;
  }

  /**
   * Returns the scenarios.
   */
  public List<Scenario> getScenarios() {
    return scenarios;
  }

  /**
   * Tells whether running.
   */
  public boolean isRunning() {
    return false;
  }

  /**
   * Releases.
   */
  public void release() {
  }

  /**
   * Removes a listener.
   */
  public void removeListener(TransformationListener transformationListener) {
    listeners.remove(transformationListener);
  }

  /**
   * Resolves the scenario url.
   */
  public static URL resolveScenarioUrl(Scenario scenario, XslEditor xslEditor, boolean flag) {
    return null;
  }

  /**
   * Sets the cancel check.
   */
  public void setCancelCheck(CancelCheck cancelCheck) {
    this.cancelCheck = cancelCheck;
  }

  /**
   * Sets the command line mode.
   */
  public void setCommandLineMode(boolean flag) {
    this.commandLineMode = flag;
  }

  /**
   * Sets the scenarios.
   */
  public void setScenarios(List<Scenario> scenarios) {
    this.scenarios = scenarios;
  }

  /**
   * Starts the transformation.
   */
  public void startTransformation(Object object) {
  }

  /**
   * Starts the transformation.
   */
  public Thread startTransformation(TransformDialog transformDialog) {
    return null;
  }

  /**
   * Stops the transformations.
   */
  public void stopTransformations() {
  }

  /**
   * Receives the output of a command line transformation: the result a command line transformer
   * writes to.
   */
  public interface CmdLineResult extends javax.xml.transform.Result {

    /**
     * The output of a command goes to no file: the system ID is not kept.
     *
     * @param systemId The system ID, ignored.
     */
    @Override
    default void setSystemId(String systemId) {
    }

    /**
     * @return <code>null</code>: the output of a command goes to no file.
     */
    @Override
    default String getSystemId() {
      return null;
    }

    /**
     * A message of the command.
     *
     * @param result The message.
     * @param resultType The type of the message, like <code>text/plain</code>.
     */
    void onMessage(String result, String resultType);

    /**
     * A message of the command, already formatted for the results view.
     *
     * @param result The message.
     * @param resultType The type of the message.
     */
    default void onFormattedMessage(String result, String resultType) {
      onMessage(result, resultType);
    }

    /**
     * Output of the command, appended to the messages.
     *
     * @param output The output.
     * @param outputType The type of the output.
     */
    default void appendOutput(String output, String outputType) {
      onMessage(output, outputType);
    }
  }
}
