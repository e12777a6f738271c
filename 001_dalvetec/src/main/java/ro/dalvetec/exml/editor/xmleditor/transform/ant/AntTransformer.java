package ro.dalvetec.exml.editor.xmleditor.transform.ant;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserRuntimeException;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentPositionedInfoUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.TransformListener;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DitaMessageParser;
import ro.dalvetec.exml.editor.xmleditor.transform.ScenarioTransformer;
import ro.dalvetec.exml.editor.xmleditor.transform.TitleProvider;
import ro.dalvetec.exml.paths.AntHomeLocator;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.util.BrowserUtil;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.transformer.CancelCheck;
import ro.dalvetec.xml.transformer.MessageErrorListener;
import ro.dalvetec.xml.transformer.TransformerBuilder;
import ro.dalvetec.xml.transformer.TransformerBundle;
import ro.dalvetec.xml.transformer.b.AntCommandTransformer;

/**
 * Executes the XML document with a specified ANT build.
 */
public class AntTransformer implements ScenarioTransformer {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(AntTransformer.class.getName());

  /**
   * Set to true when flushing.
   */
  private boolean flushing;

  /**
   * The results handler.
   */
  private XmlEditorTransformSupport.CmdLineResult resultsHandler;

  /**
   * Set when stop of the transformation is requested.
   */
  private boolean stopRequested = false;

  /**
   * The transformer.
   */
  private Transformer transformer;

  /**
   * Cancelling check listener
   */
  private CancelCheck customListener;

  /**
   * The editor context.
   */
  private TransformationStatus editorContext;

  /**
   * Create a scenario.
   *
   * @param name The scenario name.
   * @return The created scenario.
   */
  @Override
  public Scenario createScenario(String name) {
    ANTScenario scenario = new ANTScenario(name);
    scenario.setWorkingDir("${cfd}");
    scenario.setBuildFilePath("${cfne}");
    scenario.setBuildTarget(null);
    // runTransformation builds the transformer from this type name and casts it to
    // AntCommandTransformer, so it must stay "ANT".
    scenario.setXslTransformer("ANT");
    scenario.setInputXMLURL(null);
    scenario.setInputXSLURL(null);
    scenario.setOpenInBrowser(true);
    scenario.setOpenOtherLocationInBrowser(true);
    scenario.setJVMArgs("-Xmx256m");
    return scenario;
  }

  /**
   * Perform the transformation.
   */
  @Override
  public TitleProvider transform(
      final XmlEditorPanel panel,
      Scenario scenario,
      final TransformListener listener,
      TransformationStatus editorContext)
      throws ErrorListException, IOException, TransformerException, CancelledException {

    // Kept in a field because the result handler built in runTransformation reads it when
    // reporting status.
    this.editorContext = editorContext;

    // Get the editing URL.
    URL editingFileLocation = panel.getEditorLocation();
    String editingFileLocationStr = editingFileLocation.toString();

    // Prepare scenario.
    ANTScenario antScenario = (ANTScenario) scenario;

    // Let sub classes prepare the scenario
    prepareScenario(antScenario);

    // Extend the classpath to the scenario extensions.
    List<String> extensions = new ArrayList<String>();
    if (scenario.getExtensions() != null) {
      extensions.addAll(Arrays.asList(scenario.getExtensions()));
    }
    URL[] classpath = Scenario.getExtensionsAsURLs(editingFileLocation, extensions.toArray(new String[0]));

    // Pass the license type to the ANT task.
    LicenseManager licenseManager = LicenseManager.getInstance();
    LicenseInfo licenseInfo = licenseManager != null ? licenseManager.getLicenseInfo() : null;
    boolean isTrialLicense = licenseInfo == null || licenseInfo.isEvaluation() || licenseInfo.isExpired();

    // Copied because getANTParams can return the scenario's internal list, and the license
    // parameter must not be added to it.
    SerializableList<ANTParameter> params = new SerializableList<ANTParameter>(antScenario.getANTParams());
    // "yes" when no license information is available, or when the license is an evaluation or
    // expired one. It is added last, so it overrides a scenario parameter with the same name.
    params.add(new ANTParameter("webhelp.trial.license", null, isTrialLicense ? "yes" : "no", 4, null));

    // Do transformation
    runTransformation(panel, listener, editingFileLocationStr, antScenario, classpath, params);

    // The title is read on each call, so it reflects the panel location at that moment; openResult
    // resolves relative locations against it.
    return new TitleProvider() {
      @Override
      public String getTitle() {
        return panel.getEditorLocation().toExternalForm();
      }
    };
  }

  /**
   * Execute the transformation.
   *
   * @param panel                   The XML document editor panel.
   * @param listener                The transform listener.
   * @param editingFileLocationStr  The editing file URL as string.
   * @param antScenario             The scenario to execute.
   * @param classPath               The class path to be used for transformation.
   * @param params                  The parameters to pass to the ANT transformation.
   * @throws ErrorListException       On transformation errors.
   * @throws TransformerException     On a serious error.
   * @throws CancelledException       When the transformation is cancelled.
   */
  private void runTransformation(
      final XmlEditorPanel panel,
      final TransformListener listener,
      final String editingFileLocationStr,
      final ANTScenario antScenario,
      URL[] classPath,
      SerializableList<ANTParameter> params)
      throws ErrorListException, TransformerException, CancelledException {
    // The transformation's number of milliseconds since January 1, 1970, 00:00:00 GMT
    long begin = System.currentTimeMillis();

    // Create the bundle
    String XSLTransformerTypeName = antScenario.getXslTransformer();
    final TransformerBundle bundle =
        TransformerBuilder.createBundle(new StreamSource(), XSLTransformerTypeName, classPath, null);
    final List errors = bundle.getErrorList();
    // A fatal error aborts the run before any transformer is obtained.
    if (bundle.hasFatalError()) {
      throw new ErrorListException(errors);
    }

    // Now you can get the transformer
    transformer = bundle.getTransformer();

    try {
      if (LOG.isDebugEnabled()) {
        LOG.debug("created a NEW transformer");
      }
      // Reports the time spent creating the bundle, before the build itself runs.
      listener.onTransformFinished(System.currentTimeMillis() - begin);

      // Set transform parameters
      transformer.setParameter("com.valtevik.ant.custom.build.file.path", antScenario.getBuildFilePath());
      transformer.setParameter("com.valtevik.ant.custom.build.target", antScenario.getBuildTarget());
      transformer.setParameter("com.valtevik.ant.additional.args", antScenario.getAdditionalAntArgs());
      transformer.setParameter("com.valtevik.java.jvm.args", antScenario.getJVMArgs());
      transformer.setParameter(
          "com.valtevik.java.home",
          antScenario.isUseCustomJavaHome() ? antScenario.getCustomJavaHomeDir() : System.getProperty("java.home"));

      transformer.setParameter(
          "com.valtevik.ant.home",
          antScenario.isUseCustomANTHome() ? antScenario.getCustomANTHomeDir() : AntHomeLocator.getDefaultAntHome());

      // A blank working directory is not passed at all.
      if (antScenario.getWorkingDir() != null && antScenario.getWorkingDir().trim().length() > 0) {
        transformer.setParameter("com.valtevik.working.dir", antScenario.getWorkingDir());
      }

      if (params != null) {
        for (int i = 0; i < params.size(); i++) {
          ANTParameter parameter = params.get(i);
          // Entries with a null name or value are skipped.
          if (parameter.getName() != null && parameter.getValue() != null) {
            transformer.setParameter(parameter.getName(), parameter.getValue());
          }
        }
      }

      // Allow sub classes to configure the transformer.
      configureTransformer(transformer, antScenario, panel);

      // Obtain the result handler.
      final String resultURL = editingFileLocationStr;
      // An array so the anonymous handler can change it; it starts from the show-console option.
      final boolean[] consoleShown = new boolean[] { true };
      consoleShown[0] = antScenario.getShowConsoleAlways();
      final StringBuilder resultBuff = new StringBuilder();
      String resultID = "ANT [" + antScenario.getName() + "]";
      // Output URLs found in messages are opened as they arrive only when both browser options are
      // on and no explicit location is configured. Otherwise openResult handles the configured
      // location.
      final boolean openAsUrl =
          antScenario.isOpenInBrowser()
              && antScenario.isOpenOtherLocationInBrowser()
              && (antScenario.getLocationToOpenInBrowserURL() == null
                  || antScenario.getLocationToOpenInBrowserURL().isEmpty());

      final List<DocumentPositionedInfo> ignorableErrors = new ArrayList<>();

      resultsHandler = new XmlEditorTransformSupport.CmdLineResult() {

        @Override
        public void onMessage(String result,
            String resultType) {
          onFormattedMessage(result, resultType);
        }

        @Override
        public void onFormattedMessage(String result, String resultType) {
          String resultMsg = formatMessage(result);
          AntStatusReporter.reportStatus(panel, antScenario, editorContext, resultMsg, getStatusDetail());

          if (openAsUrl) {
            OutputUrlOpener.openOutputUrl(result);
          }

          // Add to results
          if (consoleShown[0]) {
            ApplicationContext.getInstance().addResult(resultID, resultMsg + "\n", resultType);
          } else {
            // While the console is hidden, messages are buffered. flush() sends an empty message
            // with flushing set, which prints the buffer and switches to direct output for the
            // rest of the run.
            resultBuff.append(resultMsg).append('\n');
            if (flushing) {
              // Flushing almost done, display the message in the console.
              consoleShown[0] = true;
              if (resultBuff.length() > 0) {
                ApplicationContext.getInstance().addResult(resultID, resultBuff.toString(), "text/plain");
                resultBuff.setLength(0);
              }
            }
          }
          // isDone tells the parser whether the build process has already finished.
          addErrorInfo(
              errors,
              ignorableErrors,
              resultMsg,
              resultURL,
              transformer instanceof AntCommandTransformer
                  && ((AntCommandTransformer) transformer).isDone());
        }
      };

      // Set the custom error listener
      MessageErrorListener messageListener =
          new MessageErrorListener(resultURL, XSLTransformerTypeName, null);
      transformer.setErrorListener(messageListener);

      long start = System.currentTimeMillis();
      boolean ok = false;
      List<DocumentPositionedInfo> transformErrors = new ArrayList<>();
      try {
        ApplicationContext.getInstance().updateResults(resultID, null, "text/plain");
        
        // The stop flag is checked only here, before the build starts; stopping a running build
        // goes through reset().
        if(mustStop()){
          throw new StoppedByUserRuntimeException();
        }

        // Transform
        AntCommandTransformer antTransformer = (AntCommandTransformer) transformer;
        if(customListener != null) {
          antTransformer.setCancelCheck(customListener);
        }
        
        transformer.transform(new StreamSource(resultURL), resultsHandler);
        
        // Buffered output is shown if the build failed or finished while the console was still
        // hidden.
        if ((antTransformer.getExitCode() != 0 || antTransformer.isDone()) && !consoleShown[0]) {
          ApplicationContext.getInstance().addResult(resultID, resultBuff.toString(), "text/plain");
        }

        ok = true;
      } catch(TransformerException ex) {
        Throwable cause = ex.getCause();
        // Unwraps cancellation so callers get CancelledException rather than a
        // TransformerException.
        if(cause instanceof CancelledException) {
          // It is canceled.
          throw (CancelledException) cause;
        } else {
          throw ex;
        }
      } finally {
        listener.onTransformFinished(System.currentTimeMillis() - start);
        // On failure, the collected errors are reported before the exception propagates.
        if (!ok && errors.size() > 0) {
          // Send all errors up
          listener.onTransformRequested(
              errors,
              resultURL,
              XSLTransformerTypeName,
              antScenario.getBuildFilePath() + "/<" + antScenario.getBuildTarget() + ">",
              antScenario.getName(),
              antScenario.getType(),
              false,
              antScenario);
        }
      }

      // Send any errors to listener.
      transformErrors.addAll(messageListener.getErrors());
      transformErrors.addAll(errors);
      if (transformErrors.size() != 0) {
        List<DocumentPositionedInfo> notIgnorableErrs = transformErrors;
        // Every error parsed from a message is also recorded as ignorable. Only listener or bundle
        // errors can fail the run here, yet the thrown exception still carries all of them.
        if (!ignorableErrors.isEmpty()) {
          notIgnorableErrs = new ArrayList<DocumentPositionedInfo>(transformErrors);
          notIgnorableErrs.removeAll(ignorableErrors);
        }
        if (DocumentPositionedInfoUtil.hasErrorsOrHigher(notIgnorableErrs)) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Could not ignore:" + transformErrors);
          }
          throw new ErrorListException(transformErrors);
        } else {
          listener.onTransformRequested(
              transformErrors,
              resultURL,
              XSLTransformerTypeName,
              antScenario.getBuildFilePath() + "/<" + antScenario.getBuildTarget() + ">",
              antScenario.getName(),
              antScenario.getType(),
              false,
              antScenario);
        }
      }
    } finally {
      // Cleared so that a later stop() does not reset a finished transformer.
      transformer = null;
    }
  }

  /**
   * Allows sub classes to provide more specific information about the transformation status.
   * @return Additional information about the type of check we are performing.
   */
  protected String getStatusDetail() {
    return null;
  }

  /**
   * Adds an error parsed from the result message.
   *
   * @param errors The errors.
   * @param ignoredErrors The ignored errors.
   * @param result The result value.
   * @param resultURL The result document URL.
   * @param isDone Status indicating if the process has finished executing.
   */
  protected void addErrorInfo(
      List<DocumentPositionedInfo> errors,
      List<DocumentPositionedInfo> ignoredErrors,
      String result,
      String resultURL,
      boolean isDone) {
    // The parsed error goes into both lists; being ignorable, it is reported but never fails the
    // run on its own.
    DocumentPositionedInfo i = DitaMessageParser.parseDitaOTMessage(result, resultURL, isDone);
    if (i != null) {
      errors.add(i);
      // Also record it as ignorable.
      ignoredErrors.add(i);
    }
  }

  /**
   * Prepares the scenario before performing the transformation.
   *
   * @param scenario The scenario.
   */
  protected void prepareScenario(ANTScenario scenario) {}

  /**
   * Allows subclasses to configure the transformer
   *
   * @param transformer The transformer
   * @param scenario The scenario
   * @param panel The XML editor panel.
   */
  protected void configureTransformer(Transformer transformer, Scenario scenario, XmlEditorPanel panel) {}

  /**
   * Open the result.
   *
   * @param scenario The scenario.
   * @param titleProvider The title provider.
   * @throws MalformedURLException
   */
  @Override
  public void openResult(Scenario scenario, TitleProvider titleProvider) throws MalformedURLException {
    if (titleProvider != null && titleProvider.getTitle() != null && (scenario.isOpenInEditor() || scenario.isOpenInBrowser())) {
      String resultURL = titleProvider.getTitle();

      String urlStr = scenario.getLocationToOpenInBrowserURL();
      if (urlStr != null && urlStr.trim().length() > 0) {
        // Open the location of a file are interested in, e.g the file generated
        urlStr = EditorVariables.expandEditorVariables(urlStr, resultURL);
        // Try with an absolute URL.
        URL url = null;
        try {
          // Resolution order: an absolute URL, then an existing absolute file path, then a path
          // relative to the result URL with backslashes turned into slashes. If all three fail,
          // nothing is opened.
          url = new URL((urlStr));
        } catch (MalformedURLException ex) {
          // Try with a File location.
          File file = new File(urlStr);
          if (file.isAbsolute() && file.exists()) {
            url = URLUtil.correct(new File(urlStr));
          } else {
            // Read the URL of the other location relative to the source file.
            try {
              url = new URL(URLUtil.makeAbsolute(resultURL, urlStr.replace('\\', '/')));
            } catch (MalformedURLException ex1) {
            }
          }
        }

        if (url != null) {
          if (scenario.isOpenInEditor()) {
            ApplicationContext.getInstance().openInEditor(url);
          }
          if (scenario.isOpenInBrowser()) {
            URL corrected = URLUtil.correct(url);
            if (UrlAccessController.isUrlAllowed(corrected, false)) {
              BrowserUtil.openUrl(corrected.toExternalForm(), null, false);
            }
          }
        }
      }
    }
  }

  /**
   * Perform a conversion of the result message, before displaying it.
   *
   * @param result The result to be displayed.
   * @return The result string.
   */
  protected String formatMessage(String result) {
    return result;
  }

  /**
   * Flush any pending data. Also in this case it will force showing the console.
   */
  @Override
  public void flush() {
    // Has an effect only once a run has created the handler; the flag is reset so later messages
    // are not treated as flushing.
    flushing = true;
    if (flushing && resultsHandler != null) {
      resultsHandler.onFormattedMessage("", "text/plain");
    }
    flushing = false;
  }

  /**
   * @return <code>true</code> if transformation stop is requested.
   */
  @Override
  public boolean mustStop() {
    return stopRequested;
  }

  /**
   * Stop the transformation if running.
   */
  @Override
  public void stop() {
    // A running build is interrupted only through reset(); the flag alone is checked just before
    // the build starts.
    stopRequested = true;
    // to stop the ANTcommandTransformer.
    if (transformer != null) {
      transformer.reset();
    }
  }

  /**
   * @param listener The use custom param listener.
   */
  @Override
  public void setCustomListener(CancelCheck listener) {
    customListener = listener;
  }
}
