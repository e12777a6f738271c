package ro.dalvetec.exml.editor.xmleditor.transform;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.transform.TransformerException;

import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.TransformListener;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.xml.transformer.CancelCheck;

/**
 * Runs the transformation scenarios of one type (Ant, DITA map, XProc, ...) on the document of an
 * editor panel: it creates new scenarios of its type, runs one and opens what it produced.
 */
public interface ScenarioTransformer {

  /**
   * Creates a scenario of the type, with the defaults of a new one.
   *
   * @param name The name of the scenario.
   * @return The created scenario.
   */
  Scenario createScenario(String name);

  /**
   * Runs a scenario on the document of an editor panel.
   *
   * @param panel The panel of the edited document.
   * @param scenario The scenario.
   * @param listener Receives the time the run took and the problems it reported.
   * @param status The state of the run, as the status bar of the editor shows it.
   * @return Gives the location the relative locations of the result are resolved against.
   * @throws ErrorListException When the run reports errors.
   * @throws IOException When a resource cannot be read or written.
   * @throws TransformerException When the run fails.
   * @throws CancelledException When the run is cancelled.
   */
  TitleProvider transform(XmlEditorPanel panel, Scenario scenario, TransformListener listener,
      TransformationStatus status) throws ErrorListException, IOException, TransformerException, CancelledException;

  /**
   * Opens what a run produced, in the editor or the browser as the scenario asks.
   *
   * @param scenario The scenario that ran.
   * @param titleProvider What {@link #transform(XmlEditorPanel, Scenario, TransformListener, TransformationStatus)}
   *          returned.
   * @throws MalformedURLException When the location of the result is wrong.
   */
  void openResult(Scenario scenario, TitleProvider titleProvider) throws MalformedURLException;

  /**
   * Shows the messages of the run that were kept back.
   */
  void flush();

  /**
   * Tells whether the run was asked to stop.
   *
   * @return <code>true</code> once {@link #stop()} was called.
   */
  boolean mustStop();

  /**
   * Asks the run to stop.
   */
  void stop();

  /**
   * Sets what tells whether the run is cancelled.
   *
   * @param listener The check, may be <code>null</code>.
   */
  void setCustomListener(CancelCheck listener);
}
