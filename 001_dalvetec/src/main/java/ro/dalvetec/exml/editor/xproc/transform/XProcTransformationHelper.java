package ro.dalvetec.exml.editor.xproc.transform;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentPositionedInfoUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.TransformListener;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioTransformer;
import ro.dalvetec.exml.editor.xmleditor.transform.TitleProvider;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.transformer.CancelCheck;
import ro.dalvetec.xml.transformer.MessageErrorListener;
import ro.dalvetec.xml.transformer.xproc.XProcRegistry;
import ro.dalvetec.xml.transformer.xproc.XProcTransformer;

/**
 * Runs the XProc scenarios: the pipeline of the scenario (its XSL location, the edited file by
 * default) runs on the scenario's engine with the scenario's ports, options and parameters.
 */
public class XProcTransformationHelper implements ScenarioTransformer {

  /**
   * Set when stop of the transformation is requested.
   */
  private boolean stopRequested;

  /**
   * Cancelling check listener.
   */
  private CancelCheck customListener;

  /**
   * The output documents of the last run, by port name.
   */
  private Map outputs;

  /**
   * Creates an XProc scenario that runs the edited pipeline on the first engine.
   *
   * @param name The scenario name.
   * @return The created scenario.
   */
  @Override
  public Scenario createScenario(String name) {
    XProcScenario scenario = new XProcScenario(name);
    scenario.setInputXMLURL("");
    scenario.setInputXSLURL(EditorVariables.CURRENT_FILE_URL);
    List<String> engines = XProcRegistry.getInstance().getEngineNames();
    scenario.setXslTransformer(engines.isEmpty() ? null : engines.get(0));
    scenario.setShowInXMLPane(true);
    return scenario;
  }

  /**
   * Runs the pipeline of an XProc scenario.
   */
  @Override
  public TitleProvider transform(XmlEditorPanel panel, Scenario scenario, TransformListener listener,
      TransformationStatus status)
      throws ErrorListException, IOException, TransformerException, CancelledException {
    final URL editorLocation = panel.getEditorLocation();
    String base = editorLocation.toExternalForm();
    XProcScenario xprocScenario = (XProcScenario) scenario;
    String pipeline = xprocScenario.getInputXSLURL();
    pipeline = pipeline == null || pipeline.trim().isEmpty()
        ? base : URLUtil.makeAbsolute(base, EditorVariables.expandEditorVariables(pipeline.trim(), base));
    String engine = xprocScenario.getXslTransformer();
    XProcTransformer transformer = XProcRegistry.getInstance().getTransformer(engine);
    if (transformer == null) {
      throw new TransformerException("No XProc engine named " + engine);
    }
    if (stopRequested || (customListener != null && customListener.isCancelled())) {
      throw new CancelledException();
    }
    // The system ID first: the options are filtered against the pipeline.
    transformer.setSystemId(pipeline);
    transformer.setClasspathEntries(scenario.getExtensions());
    transformer.setInputPorts(xprocScenario.getInputPorts());
    transformer.setOutputPorts(xprocScenario.getOutputPorts());
    // A scenario that sets no options passes none.
    transformer.setOptions(xprocScenario.getXProcOptions() != null
        ? xprocScenario.getXProcOptions() : new XProcOptionImpl[0]);
    transformer.setParameterPorts(xprocScenario.getXProcParameters());
    String configFile = xprocScenario.getConfigFile();
    if (configFile != null && !configFile.trim().isEmpty()) {
      transformer.setCalabashConfigFile(
          new File(EditorVariables.expandEditorVariables(configFile.trim(), base)));
    }
    MessageErrorListener errorListener = new MessageErrorListener(pipeline, engine, null);
    transformer.setErrorListener(errorListener);

    long start = System.currentTimeMillis();
    OutputsResult result = new OutputsResult();
    try {
      transformer.transform(new StreamSource(pipeline), result);
    } finally {
      if (listener != null) {
        listener.onTransformFinished(System.currentTimeMillis() - start);
      }
    }
    outputs = result.outputs;
    List<DocumentPositionedInfo> errors = new ArrayList<>(errorListener.getErrors());
    if (DocumentPositionedInfoUtil.hasErrorsOrHigher(errors)) {
      throw new ErrorListException(errors);
    }
    if (!errors.isEmpty() && listener != null) {
      listener.onTransformRequested(errors, base, engine, pipeline, scenario.getName(),
          scenario.getType(), false, scenario);
    }
    return new TitleProvider() {
      @Override
      public String getTitle() {
        return editorLocation.toExternalForm();
      }
    };
  }

  /**
   * Opens in the editor the documents the output ports of the scenario were saved to, when the
   * scenario opens its results in the editor.
   */
  @Override
  public void openResult(Scenario scenario, TitleProvider titleProvider) throws MalformedURLException {
    if (titleProvider == null || !scenario.isOpenInEditor()) {
      return;
    }
    XProcOutputPortImpl[] ports = ((XProcScenario) scenario).getOutputPorts();
    if (ports != null) {
      String base = titleProvider.getTitle();
      for (XProcOutputPortImpl port : ports) {
        String location = port.getUrl();
        if (location != null && !location.trim().isEmpty()) {
          ApplicationContext.getInstance().openInEditor(new URL(
              URLUtil.makeAbsolute(base, EditorVariables.expandEditorVariables(location.trim(), base))));
        }
      }
    }
  }

  /**
   * Nothing is buffered: the engine's messages are shown when the pipeline ends.
   */
  @Override
  public void flush() {
  }

  /**
   * @return <code>true</code> if transformation stop is requested.
   */
  @Override
  public boolean mustStop() {
    return stopRequested;
  }

  /**
   * Requests the stop of the transformation; a pipeline is not started after it.
   */
  @Override
  public void stop() {
    stopRequested = true;
  }

  /**
   * @param listener The cancelling check.
   */
  @Override
  public void setCustomListener(CancelCheck listener) {
    customListener = listener;
  }

  /**
   * @return The output documents of the last run by port name, <code>null</code> before one.
   */
  public Map getOutputs() {
    return outputs;
  }

  /**
   * The result that receives the output documents of the pipeline.
   */
  private static final class OutputsResult extends StreamResult implements XProcResultSink {

    /**
     * The output documents, by port name.
     */
    private Map outputs;

    @Override
    public void setOutputs(Map outputs) {
      this.outputs = outputs;
    }
  }
}
