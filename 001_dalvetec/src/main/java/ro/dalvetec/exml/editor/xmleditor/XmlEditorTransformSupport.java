package ro.dalvetec.exml.editor.xmleditor;

import java.awt.Dialog;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.ErrorReporterToListener;
import net.sf.saxon.s9api.SaxonApiException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.ApplicationWorkspace;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.save.SaveHandler;
import ro.dalvetec.exml.editor.gb.xslt.JsonXsltTransformer;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioTransformer;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformWithDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.TitleProvider;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;
import ro.dalvetec.exml.editor.xslt.refactor.XslEditor;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.TransformationOperationDescription;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.transformer.CancelCheck;
import ro.dalvetec.xml.transformer.MessageErrorListener;
import ro.dalvetec.xml.transformer.TransformerBuilder;
import ro.dalvetec.xml.transformer.TransformerBundle;

/**
 * Runs the transformation scenarios of a document, one after the other, on a thread of their own,
 * and tells the listeners how each one went. XSLT (over XML or JSON) and XQuery scenarios are run
 * here; the others go to the transformer the application gives for their type.
 */
public class XmlEditorTransformSupport implements TransformationAssistant {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlEditorTransformSupport.class.getName());

  /**
   * The document the scenarios run on.
   */
  private final EditorContext editorContext;

  /**
   * Saves the edited documents before a run, so that it reads what the user sees.
   */
  private final SaveHandler saveHandler;

  /**
   * The listeners.
   */
  private final List<TransformationListener> listeners = new ArrayList<>();

  /**
   * The scenarios.
   */
  private List<Scenario> scenarios = new ArrayList<>();

  /**
   * Tells when the run must stop, may be <code>null</code>.
   */
  private CancelCheck cancelCheck;

  /**
   * <code>true</code> when run from the command line: results with no output file go to the
   * standard output.
   */
  private boolean commandLineMode;

  /**
   * The thread of the run in progress, <code>null</code> when none runs.
   */
  private volatile Thread worker;

  /**
   * <code>true</code> once the run in progress was asked to stop.
   */
  private volatile boolean stopRequested;

  /**
   * The panel of the document that the transformers of the other scenario types (Ant, DITA map,
   * XProc) run on.
   */
  private final XmlEditorPanel editorPanel;

  /**
   * The transformer of the scenario that runs, <code>null</code> when none or an XSLT or XQuery
   * one runs.
   */
  private volatile ScenarioTransformer runningTransformer;

  /**
   * Constructor.
   *
   * @param editorContext The document the scenarios run on.
   * @param saveHandler Saves the edited documents before a run, may be <code>null</code>.
   * @param encodingChooser Not needed: the sources come from the editor context, read in the
   *          encoding they declare.
   */
  public XmlEditorTransformSupport(EditorContext editorContext, SaveHandler saveHandler,
      EncodingChooser encodingChooser) {
    this(null, editorContext, saveHandler);
  }

  /**
   * Constructor.
   *
   * @param editorPanel The panel of the document, given to the transformers of the other scenario
   *          types; <code>null</code> to make one of the editor context.
   * @param editorContext The document the scenarios run on.
   * @param saveHandler Saves the edited documents before a run, may be <code>null</code>.
   */
  public XmlEditorTransformSupport(XmlEditorPanel editorPanel, EditorContext editorContext,
      SaveHandler saveHandler) {
    this.editorContext = editorContext;
    this.saveHandler = saveHandler;
    this.editorPanel = editorPanel != null ? editorPanel : new ContextPanel();
  }

  /**
   * Adds a listener.
   *
   * @param transformationListener The listener.
   */
  public void addListener(TransformationListener transformationListener) {
    synchronized (listeners) {
      listeners.add(transformationListener);
    }
  }

  /**
   * Removes a listener.
   *
   * @param transformationListener The listener.
   */
  public void removeListener(TransformationListener transformationListener) {
    synchronized (listeners) {
      listeners.remove(transformationListener);
    }
  }

  /**
   * Tells whether a resource can be transformed: it must be an XML document.
   *
   * @param resultURL The resource.
   * @return <code>true</code> for an XML document.
   */
  public static boolean canTransform(URL resultURL) {
    return resultURL != null && MimeTypeUtil.isXmlContentType(resultURL.toExternalForm());
  }

  /**
   * Returns the location of the XML input of a scenario of a stylesheet, resolved against the
   * stylesheet.
   *
   * @param scenario The scenario.
   * @param xslEditor The editor of the stylesheet.
   * @param useEditorIfNoInput <code>true</code> to give the stylesheet itself when the scenario
   *          names no input.
   * @return The location, or <code>null</code>.
   */
  public static URL resolveScenarioUrl(Scenario scenario, XslEditor xslEditor, boolean useEditorIfNoInput) {
    URL editorLocation = xslEditor != null ? xslEditor.getEditorLocation() : null;
    URL input = resolve(scenario.getInputXMLURL(), editorLocation);
    return input == null && useEditorIfNoInput ? editorLocation : input;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationAssistant#getEditorLocation()
   */
  @Override
  public URL getEditorLocation() {
    return editorContext != null ? editorContext.getEditorLocation() : null;
  }

  /**
   * Takes the scenarios associated with the document (or its document type) as the ones to run.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationAssistant#refresh()
   */
  @Override
  public void refresh() {
    URL location = getEditorLocation();
    List<Scenario> associated = new ArrayList<>();
    if (location != null) {
      for (Object scenario : TransformScenarioManager.getInstance().getScenarios(location, true)) {
        if (scenario instanceof Scenario) {
          associated.add((Scenario) scenario);
        }
      }
    }
    scenarios = associated;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationAssistant#resetTransformer()
   */
  @Override
  public void resetTransformer() {
    stopTransformations();
    refresh();
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.TransformationAssistant#runScenarios()
   */
  @Override
  public Thread runScenarios() {
    refresh();
    // With none associated, the user chooses them, as Document > Configure transformation lets.
    return startTransformation(scenarios.isEmpty() && !commandLineMode ? TransformWithDialog.getInstance() : null);
  }

  /**
   * Returns the scenarios.
   *
   * @return The scenarios run by {@link #startTransformation(TransformDialog)}.
   */
  @Override
  public List<Scenario> getScenarios() {
    return scenarios;
  }

  /**
   * Sets the scenarios.
   *
   * @param scenarios The scenarios to run: the transformation scenarios among them; none for
   *        <code>null</code>.
   */
  public void setScenarios(List<? extends BaseScenario> scenarios) {
    List<Scenario> transformations = new ArrayList<>();
    for (BaseScenario scenario : scenarios != null ? scenarios : new ArrayList<BaseScenario>()) {
      if (scenario instanceof Scenario) {
        transformations.add((Scenario) scenario);
      }
    }
    this.scenarios = transformations;
  }

  /**
   * Tells whether a run is in progress.
   *
   * @return <code>true</code> while the scenarios run.
   */
  public boolean isRunning() {
    Thread t = worker;
    return t != null && t.isAlive();
  }

  /**
   * Stops the run in progress and drops the listeners.
   */
  public void release() {
    stopTransformations();
    synchronized (listeners) {
      listeners.clear();
    }
  }

  /**
   * Sets what tells when the run must stop.
   *
   * @param cancelCheck The check, may be <code>null</code>.
   */
  public void setCancelCheck(CancelCheck cancelCheck) {
    this.cancelCheck = cancelCheck;
  }

  /**
   * Sets whether the run is made from the command line.
   *
   * @param commandLine <code>true</code> to send the results with no output file to the standard
   *          output.
   */
  public void setCommandLineMode(boolean commandLine) {
    this.commandLineMode = commandLine;
  }

  /**
   * Starts running the scenarios. With no scenario set, the dialog (if any) lets the user choose
   * them first: a modal one gives them back to run here, one that is not modal applies them itself
   * when the user closes it.
   *
   * @param transformDialog The dialog choosing the scenarios, may be <code>null</code>.
   * @return The thread of the run, or <code>null</code> when there is nothing to run.
   */
  public Thread startTransformation(TransformDialog transformDialog) {
    List<Scenario> toRun = new ArrayList<>();
    if (scenarios != null) {
      toRun.addAll(scenarios);
    }
    if (toRun.isEmpty() && transformDialog != null) {
      transformDialog.showDialog(TransformScenarioManager.getInstance(), new ArrayList<BaseScenario>(), editorPanel,
          editorContext != null ? editorContext.getEditorLocation() : null);
      List<BaseScenario> selected = !(transformDialog instanceof Dialog) || ((Dialog) transformDialog).isModal()
          ? transformDialog.getSelectedScenarios() : null;
      if (selected != null) {
        for (BaseScenario s : selected) {
          if (s instanceof Scenario) {
            toRun.add((Scenario) s);
          }
        }
      }
    }
    if (toRun.isEmpty()) {
      return null;
    }
    if (!commandLineMode && saveHandler != null) {
      saveHandler.saveAllExceptNew();
    }
    stopRequested = false;
    Thread t = new Thread(() -> run(toRun), "Transformation");
    worker = t;
    t.start();
    return t;
  }

  /**
   * Stops the run in progress: the scenario that runs ends, the others do not start.
   */
  public void stopTransformations() {
    stopRequested = true;
    ScenarioTransformer transformer = runningTransformer;
    if (transformer != null) {
      transformer.stop();
    }
    Thread t = worker;
    if (t != null) {
      t.interrupt();
    }
  }

  /**
   * Runs the scenarios one after the other and tells the listeners.
   *
   * @param toRun The scenarios.
   */
  private void run(List<Scenario> toRun) {
    try {
      for (Scenario scenario : toRun) {
        if (mustStop()) {
          break;
        }
        RunStatus status = new RunStatus(scenario.getName());
        for (TransformationListener l : copyListeners()) {
          l.transformationStarted(scenario, status);
        }
        long start = System.currentTimeMillis();
        try {
          transform(scenario, status);
          status.running = false;
          float duration = (System.currentTimeMillis() - start) / 1000f;
          for (TransformationListener l : copyListeners()) {
            l.transformationSucceeded(duration, scenario, status);
          }
        } catch (Exception e) {
          logger.warn("The transformation scenario " + scenario.getName() + " failed: " + e.getMessage(), e);
          reportFailure(scenario, e);
          status.running = false;
          for (TransformationListener l : copyListeners()) {
            l.transformationFailed(scenario, status);
            l.onScenarioFailed(scenario, status);
          }
        }
      }
      boolean stopped = mustStop();
      for (TransformationListener l : copyListeners()) {
        if (stopped) {
          l.onStopped();
        } else {
          l.onFinished();
        }
      }
    } finally {
      worker = null;
    }
  }

  /**
   * @return <code>true</code> when the run was asked to stop or is cancelled.
   */
  private boolean mustStop() {
    return stopRequested || (cancelCheck != null && cancelCheck.isCancelled());
  }

  /**
   * @return A copy of the listeners.
   */
  private List<TransformationListener> copyListeners() {
    synchronized (listeners) {
      return new ArrayList<>(listeners);
    }
  }

  /**
   * Runs a scenario: an XSLT or XQuery one here, the others through the transformer of their type.
   *
   * @param scenario The scenario.
   * @param status The state of the run.
   * @throws Exception When the transformation fails.
   */
  private void transform(Scenario scenario, TransformationStatus status) throws Exception {
    String type = scenario.getType();
    if (Scenario.XSL_CONTEXT_XML_TRANSFORMER.equals(type)
        || Scenario.XML_CONTEXT_XSL_TRANSFORMER.equals(type)) {
      transformXslt(scenario);
      return;
    }
    if (Scenario.JSON_CONTEXT_XSL_TRANSFORMER.equals(type)
        || Scenario.XSL_CONTEXT_JSON_TRANSFORMER.equals(type)) {
      transformJsonXslt(scenario);
      return;
    }
    if (Scenario.XQUERY_CONTEXT_XML_TRANSFORMER.equals(type)
        || Scenario.XML_CONTEXT_XQUERY_TRANSFORMER.equals(type)
        || Scenario.XQUERY_CONTEXT_JSON_TRANSFORMER.equals(type)
        || Scenario.JSON_CONTEXT_XQUERY_TRANSFORMER.equals(type)
        || Scenario.SQL_CONTEXT_SQL_TRANSFORMER.equals(type)) {
      transformXQuery(scenario);
      return;
    }
    ScenarioTransformer helper = ApplicationContext.getInstance().createTransformationHelper(editorPanel, type);
    if (helper == null) {
      throw new javax.xml.transform.TransformerException("No transformer for the scenarios of type " + type);
    }
    helper.setCustomListener(this::mustStop);
    runningTransformer = helper;
    try {
      TitleProvider result = helper.transform(editorPanel, scenario, new ProblemsListener(), status);
      helper.flush();
      if (!commandLineMode) {
        helper.openResult(scenario, result);
      }
    } finally {
      runningTransformer = null;
    }
  }

  /**
   * Shows the problems of a failed scenario in the messages of the transformation: the errors it
   * reported, or else the message of the failure, each described by the scenario and its files.
   *
   * @param scenario The scenario.
   * @param failure Why it failed.
   */
  private void reportFailure(Scenario scenario, Exception failure) {
    ApplicationContext application = ApplicationContext.getInstance();
    if (application == null) {
      return;
    }
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    if (failure instanceof ErrorListException) {
      problems.addAll(((ErrorListException) failure).getErrorList());
    }
    if (problems.isEmpty()) {
      String message = failure.getMessage() != null ? failure.getMessage() : failure.toString();
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, message));
    }
    URL base = editorContext.getEditorLocation();
    URL input = resolve(scenario.getInputXMLURL(), base);
    URL transformation = resolve(scenario.getInputXSLURL(), base);
    describe(problems, input != null ? input.toExternalForm() : base != null ? base.toExternalForm() : null,
        transformation != null ? transformation.toExternalForm() : null, scenario.getName(), scenario.getType());
    application.updateMessagesResults(scenario.getName(), problems, MessageCategory.TRANSFORMATION);
  }

  /**
   * Describes the problems of a transformation by the scenario that ran it and its files (the
   * results report shows them), unless a problem has a description already.
   *
   * @param problems The problems.
   * @param inputLocation The transformed file.
   * @param transformationLocation The style sheet or query, may be <code>null</code>.
   * @param scenarioName The name of the scenario.
   * @param scenarioType The type of the scenario.
   */
  private static void describe(List<DocumentPositionedInfo> problems, String inputLocation,
      String transformationLocation, String scenarioName, String scenarioType) {
    for (DocumentPositionedInfo problem : problems) {
      if (problem.getOperationDescription() == null) {
        problem.setOperationDescription(new TransformationOperationDescription(inputLocation,
            transformationLocation, scenarioName, scenarioType, null));
      }
    }
  }

  /**
   * Applies the stylesheet of an XSLT scenario to its XML input, with its parameters.
   *
   * @param scenario The scenario.
   * @throws Exception When the transformation fails.
   */
  private void transformXslt(Scenario scenario) throws Exception {
    URL base = editorContext.getEditorLocation();
    URL xsl = resolve(scenario.getInputXSLURL(), base);
    if (xsl == null && Scenario.XML_CONTEXT_XSL_TRANSFORMER.equals(scenario.getType())) {
      // The document is the XML input of the scenario, not its stylesheet.
      throw new javax.xml.transform.TransformerException("The scenario " + scenario.getName()
          + " sets no XSL stylesheet: edit it and choose one.");
    }
    TransformerFactory factory = TransformerFactory.newInstance();
    MessageErrorListener compilationErrors = new MessageErrorListener(
        (xsl != null ? xsl : base).toExternalForm(), null, null);
    compilationErrors.setCollectErrors(true);
    factory.setErrorListener(compilationErrors);
    javax.xml.transform.Transformer transformer;
    try {
      transformer = factory.newTransformer(editorContext.createInstructionSource(xsl != null ? xsl : base));
    } catch (TransformerConfigurationException e) {
      // The engine tells the errors to the listener; its exception only says there were some.
      if (compilationErrors.getErrors().isEmpty()) {
        throw e;
      }
      throw new ErrorListException(compilationErrors.getErrors(), e.getMessage());
    }
    transformInput(scenario, transformer);
  }

  /**
   * Applies the XSLT 3.0 stylesheet of a JSON scenario to its JSON input (the parsed JSON is the
   * context item of the stylesheet), with its parameters.
   *
   * @param scenario The scenario.
   * @throws Exception When the stylesheet cannot be compiled or the transformation fails.
   */
  private void transformJsonXslt(Scenario scenario) throws Exception {
    URL base = editorContext.getEditorLocation();
    URL xsl = resolve(scenario.getInputXSLURL(), base);
    if (xsl == null && Scenario.JSON_CONTEXT_XSL_TRANSFORMER.equals(scenario.getType())) {
      // The document is the JSON input of the scenario, not its stylesheet.
      throw new javax.xml.transform.TransformerException("The scenario " + scenario.getName()
          + " sets no XSL stylesheet: edit it and choose one.");
    }
    MessageErrorListener errors = new MessageErrorListener(
        (xsl != null ? xsl : base).toExternalForm(), null, null);
    errors.setCollectErrors(true);
    Configuration configuration = new Configuration();
    configuration.setErrorReporterFactory(c -> new ErrorReporterToListener(errors));
    JsonXsltTransformer transformer;
    try {
      transformer = new JsonXsltTransformer(configuration,
          editorContext.createInstructionSource(xsl != null ? xsl : base));
    } catch (SaxonApiException e) {
      if (errors.getErrors().isEmpty()) {
        throw new TransformerConfigurationException(e.getMessage(), e);
      }
      throw new ErrorListException(errors.getErrors(), e.getMessage());
    }
    // The transformer tells the failures of the run to its listener.
    transformer.setErrorListener(new ErrorListener() {
      @Override
      public void warning(TransformerException exception) {
        logger.warn(exception.getMessage(), exception);
      }

      @Override
      public void error(TransformerException exception) throws TransformerException {
        throw exception;
      }

      @Override
      public void fatalError(TransformerException exception) throws TransformerException {
        throw exception;
      }
    });
    transformInput(scenario, transformer);
  }

  /**
   * Runs the query of an XQuery or SQL scenario (its "XSL" location) on its XML input, with its
   * parameters, by the engine the scenario names (a data source connection for SQL).
   *
   * @param scenario The scenario.
   * @throws Exception When the query cannot be compiled or fails.
   */
  private void transformXQuery(Scenario scenario) throws Exception {
    URL base = editorContext.getEditorLocation();
    URL query = resolve(scenario.getInputXSLURL(), base);
    String engine = scenario.getXslTransformer();
    TransformerBundle bundle = TransformerBuilder.createBundle(
        editorContext.createInstructionSource(query != null ? query : base), engine,
        Scenario.getExtensionsAsURLs(base, scenario.getExtensions()),
        scenario.getAdvancedOptions(engine));
    if (bundle.hasFatalError() || bundle.getTransformer() == null) {
      StringBuilder message = new StringBuilder("The XQuery cannot be run");
      if (bundle.getErrorList() != null) {
        for (DocumentPositionedInfo problem : bundle.getErrorList()) {
          message.append('\n').append(problem.getMessage());
        }
      }
      throw new javax.xml.transform.TransformerException(message.toString());
    }
    transformInput(scenario, bundle.getTransformer());
  }

  /**
   * Runs a compiled transformation on the XML input of a scenario, with its parameters, into its
   * output file (or, on the command line, the standard output). Outside the command line, the
   * result opens in an editor (the output file, else a new document) and shows in the results,
   * as the scenario asks.
   *
   * @param scenario The scenario.
   * @param transformer The transformation.
   * @throws Exception When the transformation fails.
   */
  private void transformInput(Scenario scenario, javax.xml.transform.Transformer transformer)
      throws Exception {
    URL base = editorContext.getEditorLocation();
    URL xml = resolve(scenario.getInputXMLURL(), base);
    String baseText = base != null ? base.toExternalForm() : null;
    List<TransformationParameter> params = scenario.getXsltParams();
    if (params != null) {
      for (TransformationParameter p : params) {
        if (p.getValue() != null) {
          transformer.setParameter(p.getName(), EditorVariables.expandEditorVariables(p.getValue(), baseText));
        }
      }
    }
    URL output = resolve(scenario.getSaveAsResource(), base);
    StringWriter text = null;
    Result result;
    if (output != null) {
      result = new StreamResult(URLUtil.getCanonicalFileFromFileUrl(output));
    } else {
      text = new StringWriter();
      result = new StreamResult(text);
    }
    transformer.transform(editorContext.createXMLSource(xml != null ? xml : base), result);
    if (text != null && commandLineMode) {
      System.out.println(text);
    }
    ApplicationContext application = ApplicationContext.getInstance();
    if (!commandLineMode && application != null && (scenario.getShowInXMLPane() || scenario.isOpenInEditor())) {
      String method = transformer.getOutputProperty(OutputKeys.METHOD);
      String contentType = "text".equals(method) ? "text/plain"
          : "html".equals(method) || "xhtml".equals(method) ? "text/html" : "text/xml";
      String encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
      java.io.File file = output != null ? URLUtil.getCanonicalFileFromFileUrl(output) : null;
      String content = text != null ? text.toString() : file.isFile()
          ? new String(Files.readAllBytes(file.toPath()), encoding != null ? encoding : "UTF-8") : null;
      if (scenario.getShowInXMLPane() && content != null) {
        application.updateResults(scenario.getName(), content, contentType);
      }
      if (scenario.isOpenInEditor()) {
        SwingUtilities.invokeLater(() -> {
          if (output != null) {
            application.openInEditor(output);
          } else {
            ApplicationWorkspace.getInstance().newEditor(contentType, null, content, null);
          }
        });
      }
    }
  }

  /**
   * Resolves a location of a scenario, with its editor variables, against the edited document.
   *
   * @param location The location, may be <code>null</code> or empty.
   * @param base The edited document, may be <code>null</code>.
   * @return The location, or <code>null</code> for none.
   */
  private static URL resolve(String location, URL base) {
    if (location == null || location.trim().isEmpty()) {
      return null;
    }
    String baseText = base != null ? base.toExternalForm() : null;
    String expanded = EditorVariables.expandEditorVariables(location.trim(), baseText);
    try {
      return base != null ? new URL(base, expanded) : new URL(expanded);
    } catch (MalformedURLException e) {
      logger.warn("Not a location: " + expanded, e);
      return null;
    }
  }

  /**
   * Shows the problems that a scenario reported without failing in the messages of the
   * transformation.
   */
  private static final class ProblemsListener implements TransformListener {

    @Override
    public void onTransformRequested(List<DocumentPositionedInfo> problems, String inputLocation,
        String engineName, String transformationLocation, String scenarioName, String scenarioType,
        boolean enabled, Scenario scenario) {
      ApplicationContext application = ApplicationContext.getInstance();
      if (application != null && problems != null && !problems.isEmpty()) {
        describe(problems, inputLocation, transformationLocation, scenarioName, scenarioType);
        application.updateMessagesResults(scenarioName, problems, MessageCategory.TRANSFORMATION);
      }
    }

    @Override
    public void onTransformFinished(long durationMillis) {
      logger.debug("Transformation step done in {} ms", durationMillis);
    }
  }

  /**
   * The panel that the transformers of the other scenario types see when the support is given no
   * panel: the document of the editor context, its document type and the status of the run.
   */
  private final class ContextPanel implements XmlEditorPanel {

    @Override
    public Reader createReader() {
      URL location = getEditorLocation();
      try {
        StreamSource source = editorContext.createXMLSource(location);
        if (source.getReader() != null) {
          return source.getReader();
        }
        String systemId = source.getSystemId() != null ? source.getSystemId() : location.toExternalForm();
        return EncodingDetector.getInstance().createReader(new URL(systemId), null,
            EncodingDetector.getInstance().getJavaEncodingFromExtension(systemId), new ArrayList());
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
        return null;
      }
    }

    /**
     * @return "XML": the scenarios of a context are those of an XML document.
     */
    @Override
    public String getDefaultScenarioType() {
      return "XML";
    }

    @Override
    public DocumentTypePO getDocumentType() {
      return editorContext != null ? editorContext.getDocumentType() : null;
    }

    @Override
    public CSSDescriptorPO[] getCSSDescriptors() {
      DocumentTypePO documentType = getDocumentType();
      return documentType != null ? documentType.getCssDescriptors() : null;
    }

    @Override
    public URL getEditorLocation() {
      return XmlEditorTransformSupport.this.getEditorLocation();
    }

    @Override
    public XmlEditorTransformSupport getTransformationAssistant() {
      return XmlEditorTransformSupport.this;
    }

    /**
     * Logs the status of the run; on the command line it is printed.
     *
     * @param editorStatus The status.
     */
    @Override
    public void setStatus(EditorStatus editorStatus) {
      if (editorStatus != null) {
        if (commandLineMode) {
          System.out.println(editorStatus.getMessage());
        } else {
          logger.info(editorStatus.getMessage());
        }
      }
    }
  }

  /**
   * The state of a scenario that runs, as the listeners see it.
   */
  private final class RunStatus implements TransformationStatus {

    /**
     * The name of the scenario.
     */
    private final String name;

    /**
     * <code>true</code> until the scenario ends.
     */
    private volatile boolean running = true;

    /**
     * @param name The name of the scenario.
     */
    RunStatus(String name) {
      this.name = name;
    }

    @Override
    public boolean isRunning() {
      return running;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public Icon getIcon() {
      return null;
    }

    @Override
    public void cancel() {
      stopTransformations();
    }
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
