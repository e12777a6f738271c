package ro.dalvetec.exml.editor.xmleditor.transform;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.ScenarioInfo;
import ro.dalvetec.exml.editor.validate.ScenarioValidator;
import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.TransformableEditor;
import ro.dalvetec.exml.editor.xmleditor.TransformationAssistant;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * The transform engines of the editor: a request runs its scenario on its document through the
 * transformation support of the editor the document is open in (so that it reads what the user
 * sees), or through a support of its own over the saved document. The support reports the
 * problems and the result of the run.
 */
final class EditorTransformEngineFactory implements TransformEngineFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorTransformEngineFactory.class.getName());

  /**
   * The types of the scenarios that a transformer of the application runs (on the files of the
   * project); the editor runs the XSLT and XQuery ones itself.
   */
  private static final List<String> APPLICATION_TYPES = Arrays.asList(Scenario.XML_CONTEXT_ANT_TRANSFORMER,
      Scenario.XML_CONTEXT_DITA_OT_TRANSFORMER, Scenario.XPROC_CONTEXT_XPROC_TRANSFORMER,
      Scenario.XML_CHEMISTRY_TRANSFORMER);

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.transform.TransformEngineFactory#createRequest(java.lang.String)
   */
  @Override
  public TransformRequest createRequest(String scenarioType) {
    return new Request();
  }

  /**
   * @return <code>null</code>: the scenarios are not checked before they run; a scenario that
   *         cannot run reports why in the results.
   * @see ro.dalvetec.exml.editor.xmleditor.transform.TransformEngineFactory#getValidator()
   */
  @Override
  public ScenarioValidator getValidator() {
    return null;
  }

  /**
   * @return The place of the type among all the scenario types, the order scenarios run in.
   * @see ro.dalvetec.exml.editor.xmleditor.transform.TransformEngineFactory#getPriority(java.lang.String)
   */
  @Override
  public byte getPriority(String scenarioType) {
    return (byte) Arrays.asList(Scenario.getAllScenarioTypes()).indexOf(scenarioType);
  }

  /**
   * @return 2 for the types a transformer of the application runs on the files of the project, 1
   *         for the XSLT and XQuery ones.
   * @see ro.dalvetec.exml.editor.xmleditor.transform.TransformEngineFactory#getImplementationType(java.lang.String)
   */
  @Override
  public int getImplementationType(String scenarioType) {
    return APPLICATION_TYPES.contains(scenarioType) ? 2 : 1;
  }

  /**
   * Runs a scenario on a document.
   */
  private static final class Request implements TransformRequest {

    /**
     * The document.
     */
    private URL url;

    /**
     * The document type of the document, may be <code>null</code>.
     */
    private DocumentTypePO documentType;

    /**
     * The scenario.
     */
    private Scenario scenario;

    /**
     * 0 when the last {@link #open()} started the scenario, 1 when it could not.
     */
    private byte exitCode;

    @Override
    public void setUrl(URL inputUrl) {
      this.url = inputUrl;
    }

    @Override
    public void setDocumentType(DocumentTypePO docType) {
      this.documentType = docType;
    }

    /**
     * The support expands the editor variables against the document.
     *
     * @see ro.dalvetec.exml.editor.xmleditor.transform.TransformRequest#setVariables(EditorVariableExpander2)
     */
    @Override
    public void setVariables(EditorVariableExpander2 variableExpander) {
      // The support expands them against the document.
    }

    /**
     * The scenario is given by {@link #setBaseScenario(Scenario)}.
     *
     * @see ro.dalvetec.exml.editor.xmleditor.transform.TransformRequest#setScenario(ScenarioInfo)
     */
    @Override
    public void setScenario(ScenarioInfo scenarioInfo) {
      // The scenario itself is given.
    }

    /**
     * The FO processor commands are not needed: the XSLT and XQuery scenarios run no FO processor.
     *
     * @see ro.dalvetec.exml.editor.xmleditor.transform.TransformRequest#setParameters(java.util.List)
     */
    @Override
    public void setParameters(List<String> data) {
      // No FO processor runs.
    }

    @Override
    public void setBaseScenario(Scenario baseScenario) {
      this.scenario = baseScenario;
    }

    /**
     * The support asks nothing while it runs.
     *
     * @see ro.dalvetec.exml.editor.xmleditor.transform.TransformRequest#setSilent(boolean)
     */
    @Override
    public void setSilent(boolean silentMode) {
      // Nothing is asked.
    }

    /**
     * Starts the scenario on the document; the run goes on in the background.
     *
     * @return 0 when the scenario started, 1 when there is no document or no scenario.
     */
    @Override
    public int open() {
      exitCode = 1;
      if (url != null && scenario != null) {
        XmlEditorTransformSupport support = findSupport();
        support.setScenarios(new ArrayList<>(Arrays.asList(scenario)));
        if (support.startTransformation(null) != null) {
          exitCode = 0;
        }
      } else {
        logger.warn("No document to run the scenario " + (scenario != null ? scenario.getName() : null) + " on");
      }
      return exitCode;
    }

    /**
     * @return The transformation support of the editor of the document, or one over the saved
     *         document when it is not open.
     */
    private XmlEditorTransformSupport findSupport() {
      ApplicationContext application = ApplicationContext.getInstance();
      EditorManager<?> manager = application != null ? application.getEditorManager() : null;
      Editor<?> editor = manager != null ? manager.findEditor(url.toExternalForm()) : null;
      Object page = editor != null ? editor.resolve(false) : null;
      TransformationAssistant assistant = page instanceof TransformableEditor
          ? ((TransformableEditor) page).getTransformationAssistant() : null;
      if (assistant instanceof XmlEditorTransformSupport) {
        return (XmlEditorTransformSupport) assistant;
      }
      final URL location = url;
      final DocumentTypePO type = documentType;
      return new XmlEditorTransformSupport(new EditorContext() {
        @Override
        public DocumentTypePO getDocumentType() {
          return type;
        }

        @Override
        public URL getEditorLocation() {
          return location;
        }

        @Override
        public StreamSource createXMLSource(URL contentURL) throws IOException {
          return new StreamSource(contentURL.toExternalForm());
        }

        @Override
        public StreamSource createInstructionSource(URL contentURL) throws IOException {
          return createXMLSource(contentURL);
        }
      }, manager, null);
    }

    @Override
    public void reset() {
      url = null;
      documentType = null;
      scenario = null;
      exitCode = 0;
    }

    @Override
    public byte getExitCode() {
      return exitCode;
    }
  }
}
