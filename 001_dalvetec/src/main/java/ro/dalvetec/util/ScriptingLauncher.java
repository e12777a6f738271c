package ro.dalvetec.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import ro.dalvetec.annotations.Immutable;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.document.DetailedExceptionInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.DITAAccess;
import ro.dalvetec.exml.AccessibilitySupport;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.OperationException;
import ro.dalvetec.exml.Oxygen;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.WorkListener;
import ro.dalvetec.exml.licensing.LicenseCheckerFactory;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginAdditionalFrameworksProvider;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.zip.ZipArchiveRecognizer;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.license.LicenseStore;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseFileLoader;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.license.LicenseProperties;
import ro.dalvetec.license.LicenseVerifier;
import ro.dalvetec.net.protocol.Installer;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.ui.hidpi.HeadlessRetinaDetector;
import ro.dalvetec.ui.hidpi.RetinaDetector;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.editorvars.XPathEditorVariables;
import ro.dalvetec.xml.catalogresolver.CatalogFilesArgumentBuilder;

/**
 * Initializes the Scripting tasks set up.
 */
@SuppressWarnings("javadoc")
public final class ScriptingLauncher {
  /**
   * These names reach the user only as the taskName argument of initScripting, which inserts them
   * into the license error message.
   */
  public static final String XML_SCHEMA_FLATTENING_TASK = "XML schema flattening";
  public static final String XML_SCHEMA_DOC_TASK = "XML schema documentation generation";
  public static final String STYLESHEET_DOC_TASK = "Stylesheet documentation generation";
  public static final String WSDL_DOC_TASK = "WSDL documentation generation";
  public static final String XML_INSTANCE_TASK = "XML instance generation";
  public static final String VALIDATE_DITA_TASK = "Validate Check DITA";
  public static final String TRANSFORM_TASK = "Transform";
  public static final String XML_REFACTORING_TASK = "XML Refactoring";
  public static final String BATCH_FORMAT_TASK = "Batch Format and Indent";
  public static final String TRANSLATION_PACKAGE_TASK = "Translation Package Builder";
  public static final String BATCH_CONVERTER_TASK = "Batch Converter";
  public static final String COMPARE_DIRECTORIES_TASK = "Compare directories";
  public static final String COMPARE_FILES_TASK = "Compare files";
  public static final String VALIDATE_TASK = "Validate";
  public static final String JSON_SCHEMA_DOC_TASK = "JSON Schema Doc Generator";
  public static final String OPENAPI_DOC_TASK = "OpenAPI Doc Generator";
  public static final String MERGE_DIRECTORIES_TASK = "Merge directories with change tracking highlights";
  public static final String MERGE_FILES_TASK = "Merge files with change tracking highlights";

  /**
   * Private constructor.
   */
  private ScriptingLauncher() {
    // Throwing here stops reflective instantiation as well; the class offers only static helpers.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Initializes the Scripting set up. The Scripting-specific set up is:<br>
   *   - identifies the oxygen license and validates it;
   * - installs the editor variable resolvers.<br>
   * <p>Please invoke this method as the first operation of each task 
   * for initialization purposes.<br>
   * <p>The method will throw an exception in case a license is not available. 
   * This must be handled with an appropriate error message to the user.</p>
   * 
   * @param taskName Task name. Used in the error message.
   * @param installProtocols True to install the internal protocols,
   * false otherwise.
   * @param licenseRequired <code>true</code> license required, <code>false</code> 
   * only oXygen license need to be found.
   * @param registerEditorVariables True to enable the editor variables, false otherwise.
   * 
   * @throws OperationException The exception that is thrown if the
   * license check failed.
   * @throws AddOnException License exception
   */
  public static void initScripting(String taskName, boolean installProtocols, boolean licenseRequired, boolean registerEditorVariables) throws OperationException, AddOnException {

    // Use Saxon as the JAXP transformer factory.
    System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");

    // Disable the theme support.
    Options.useThemeSupport(false);

    // Set the 'com.valtevik.editor.lib.dir' system property.
    File libDir = Resource.getLibDir();
    // The system property and the Oxygen home both come from the same lib directory, and both are
    // set before the environment is initialized.
    System.setProperty("com.valtevik.editor.lib.dir", libDir.getAbsolutePath());
    // Set the oxygen home.
    Oxygen.setOxygenHome(libDir);
    EditorEnvironment.initialize();

    // Install the protocols.
    if (installProtocols) {
      // Internal URL protocol handlers are installed only when the caller asks for them.
      Installer.installProtocols();
    }

    AccessibilitySupport.isAccessibilityEnabled();

    // Initialize the additional directories configuration
    AdditionalDirectoriesConfig.init(
        BundleDescriptorFactory.getDescriptor().getAdditionalDirectories());

    // This factory accepts only the Oxygen-Scripting product. It verifies a key read from
    // scriptinglicensekey.txt below.
    LicenseCheckerFactory lcf = new LicenseCheckerFactory(new String[] {"Oxygen-Scripting"});

    // install the context
    if (registerEditorVariables) {
      // The resolvers are registered before any license check, so they stay installed even when
      // this method throws later.
      registerEditorVariables();
    }

    // find the license
    System.out.println();

    // Licenses are searched in this order: the key file on the class path, then
    // ScriptingLicenseChecker, then, only when licenseRequired is false, a Developer or Editor
    // license. This flag records whether either of the first two succeeded.
    boolean validLicAvailable = false;

    // load the Scripting license
    String scrptLic = LicenseFileLoader
        .loadLicenseKey(ScriptingLauncher.class.getClassLoader(), "scriptinglicensekey.txt");
    if (scrptLic != null) {
      try {
        // we have a scripting license stored
        // check if it is valid
        Properties props = LicenseProperties.parse(scrptLic);

        LicenseInfo scrLicInfo = new LicenseInfo(props);
        LicenseVerifier licVerifier = new LicenseVerifier(new LicenseStore());
        // A null result means the key passed verification. Any other result is error text, which
        // is discarded in favour of the generic licenseErrorMessage.
        String licenseError = lcf.verifyLicense(licVerifier, scrptLic, true);

        if (licenseError == null) {
          // we have a valid Scripting license, save the license info
          LicenseManager.getInstance().setLicenseInfo(scrLicInfo);
          validLicAvailable = true;
        } else {
          // When licenseRequired is false, an invalid key is not fatal. The flag stays false and
          // the Developer/Editor fallback below runs.
          if (licenseRequired) {
            throw new OperationException(licenseErrorMessage(taskName, licenseRequired));
          }
        }
      } catch (AddOnException e) {
        // A key that cannot be parsed or verified aborts the task whatever licenseRequired says,
        // so the fallback is never tried for a malformed key file.
        throw new OperationException(licenseErrorMessage(taskName, licenseRequired));
      }
    } else {
      // use the Scripting licenses retrieval mechanism or search for oxygen license
      ScriptingLicenseChecker slc = new ScriptingLicenseChecker();
      // The listener installed by ScriptingLicenseChecker calls System.exit(-3) from finish() once
      // any error has been reported.
      if (slc.checkLicense()) {
        validLicAvailable = true;
      } else if (licenseRequired) {
        // A license already held by LicenseManager lets a required-license task continue even
        // though checkLicense returned false.
        if (LicenseManager.getInstance().getLicenseInfo() == null) {
          // there is no valid license available, quit
          throw new OperationException(licenseErrorMessage(taskName, licenseRequired));
        }
      }
    }

    // This fallback runs only for tasks that accept any Oxygen license and when no Scripting
    // license was validated.
    if (!licenseRequired && !validLicAvailable) {
      // try to see if there is any License (Developer or Editor)
      LicenseCheckerFactory oxyLCF = new LicenseCheckerFactory(new String[] {"XML-Developer", "XML-Editor"});
      LicenseInfo licInfo = oxyLCF.licenseCheck(false);
      if(licInfo != null) {
        // Disable Saxon SA
        List<String> avFeatures = licInfo.getAvailableFeatures();
        // The Saxon-SA feature is removed from Developer and Editor licenses used for scripting.
        // The edited list is written back with setAvailableFeatures.
        avFeatures.removeIf(featId -> "Saxon-SA".equals(featId));
        licInfo.setAvailableFeatures(avFeatures);
      }

      // When no license of any kind is found, the task stops here with the non-scripting variant
      // of the message.
      if (licInfo == null) {
        throw new OperationException(licenseErrorMessage(taskName, licenseRequired));
      } else {
        // save the license info
        LicenseManager.getInstance().setLicenseInfo(licInfo);
      }
    }

    // Use a headless retina detector.
    RetinaDetector.setInstance(new HeadlessRetinaDetector());
  }

  /**
   * @return the error message to be displayed in case no valid license is available.
   * @param taskName Task name.
   * @param licenseRequired <code>true</code> license required, <code>false</code> 
   * only oXygen license need to be found.
   */
  public static String licenseErrorMessage(String taskName, boolean licenseRequired) {
    String message;

    // Both variants name scriptinglicensekey.txt, the same resource name that initScripting loads.
    if (licenseRequired) {
      message =
          "ERROR: No valid Oxygen-Scripting license found, " + taskName + " aborted...:\n" +
              "--------------------------------------------------\n" +
              "More details: https://www.scripting-vendor.example/scripting.html\n" +
              "Copy your Oxygen-Scripting license key in a file named \"scriptinglicensekey.txt\" and save it in the main application directory (the parent directory of the \"scripts\" directory).\n" +
              "--------------------------------------------------\n";
    } else {
      message =
          "ERROR: No valid oXygen license found, " + taskName + " aborted...:\n" +
              "--------------------------------------------------\n" +
              "Please register a valid license by doing one of the following:\n" +
              "    1) Start Oxygen, go to Help --> Register, and enter your license key.\n" +
              "    2) Copy your Oxygen-Scripting license key in a file named \"scriptinglicensekey.txt\" and save it in the main application directory (the parent directory of the \"scripts\" directory).\n" +
              "--------------------------------------------------\n";
    }
    return message;
  }
  
  /**
   * Installs the SAIDEAccess instance.
   * 
   * @param outputMessagesOnError If true the results are written to the standard output. 
   * @param includeFileNameInMessages If true the file name is included in messages.
   */
  public static void installEditorAccess(boolean outputMessagesOnError, boolean includeFileNameInMessages) {
    // install the editor access
    ApplicationContext.setInstance(
        new HeadlessEditorAccess(outputMessagesOnError, includeFileNameInMessages));
  }
  
  /**
   * Registers the editor variables.
   */
  public static void registerEditorVariables() {
    // install the editor variable resolvers
    EditorVariables.setFrameworkLocationResolver((frameworkName) -> {
      // Each resolver is a lambda, so it queries the singletons when a variable is resolved, not
      // when it is registered.
      return DocumentTypeRepository.getInstance().getDocumentTypeLocation(frameworkName);
    });

    EditorVariables.setProjectURLProvider((__) -> {
      // The argument is ignored; the last project is always returned.
      return ProjectEditingStateManager.getInstance().getLastProject();
    });

    // the following is an useful component that translates a ditamap URL into its root topic
    EditorVariables.setRootMapResolver(DITAAccess::getRootMapURL);
    
    // Resolves CatalogUtilsAccess.
    EditorVariables.setCatalogUtilsAccess(() -> CatalogFilesArgumentBuilder.buildCatalogFilesArgument(
        Options.getInstance(), 
        false,
        false));

    EditorVariables.setArchiveExtensionsRecognizer(new @Immutable ZipArchiveRecognizer());

    // resolves PLUGINS_DIR editor variable
    EditorVariables.setPluginLocationResolver(PluginManager.getInstance());

    EditorVariables.setAdditionalFrameworksProvider(new PluginAdditionalFrameworksProvider());
    
    EditorVariables.setXpathEvaluator(XPathEditorVariables.createEditorXPathEvaluator(null));
  }

  /**
   * The editor access provides runtime access to the custom functionalities
   * of the Oxygen IDE. The current Scripting application <b>does not</b> open
   * an Oxygen IDE instance so the access is an empty implementation. 
   * Only the referenced methods have an actual implementation.
   */
  private static class HeadlessEditorAccess extends SAIDEAccess implements WorkListener {
    
    /**
     * True if is busy.
     */
    private boolean busy = false;
    
    /**
     * True if messages are written to System.out.
     */
    private boolean stdOutEnabled;
    
    /**
     * True if include file name.
     */
    private boolean includeFileName;

    /**
     * Constructor.
     * 
     * @param stdOutEnabled If true messages are written to System.out.
     * @param includeFileName If true the file name is included in messages.
     */
    public HeadlessEditorAccess(boolean stdOutEnabled, boolean includeFileName) {
      this.stdOutEnabled = stdOutEnabled;
      this.includeFileName = includeFileName;
    }

    @Override
    public void startWork() {
      // While busy is true, addResult sends all output to System.err.
      busy = true;
    }

    @Override
    public void endWork() {
      busy = false;
    }
    
    /**
     * A dummy encoding chooser implementation.
     * 
     * @see ro.dalvetec.exml.SAIDEAccess#getEncodingChooser()
     */
    @Override
    public EncodingChooser getEncodingChooser() {
      // A new chooser is built on every call. It ignores the offered encodings, always answers
      // UTF-8, and prints errors to System.err.
      return new EncodingChooser() {
        
        public void showErrorMessage(String message, String title) {
          System.err.println(message);
        }
        
        public void setEncodings(String[] encodings) {
        }
        
        public String getSelectedEncoding() {
          return "UTF-8";
        }
      };
    }
    
    /**
     * @see ro.dalvetec.exml.SAIDEAccess#updateProblemResults(java.lang.String, java.util.List, ro.dalvetec.exml.editor.ProblemsView)
     */
    @Override
    public void updateProblemResults(String editorLocation, List<? extends DocumentPositionedInfo> problems,
        ProblemsView problemsView) {
      // A null list prints nothing. printProblem also skips null entries inside the list.
      if (problems != null) {
        for (DocumentPositionedInfo problem: problems) {
          printProblem(problem, includeFileName);
        }
      }
    }
    
    /**
     * @see ro.dalvetec.exml.SAIDEAccess#addProblemResult(java.lang.String, ro.dalvetec.document.DocumentPositionedInfo, ro.dalvetec.exml.editor.ProblemsView, boolean, boolean)
     */
    @Override
    public void addProblemResult(
        String editorLocation, 
        DocumentPositionedInfo problem,
        ProblemsView problemsView,
        boolean loggable,
        boolean newParser) {
      printProblem(problem, includeFileName);
    }
    
    /**
     * @see ro.dalvetec.exml.SAIDEAccess#addResult(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void addResult(String resultName, String resultContent2Add, String resultType) {
      // Output routing: while busy, output goes to System.err whatever stdOutEnabled says. When
      // idle, output goes to System.out only if stdOutEnabled is true; otherwise it is dropped.
      if (stdOutEnabled) {
        // write everything to standard output
        if (busy) {
          System.err.print(resultContent2Add);
        } else {
          System.out.print(resultContent2Add);
        }
      } else {
        // write to the error stream only while busy
        if (busy) {
          System.err.print(resultContent2Add);
        } else {
          // we don't write anything
        }
      }
    }
    
    /**
     * @see ro.dalvetec.exml.SAIDEAccess#showErrorMessage(java.lang.String)
     */
    @Override
    public void showErrorMessage(String errorMessage) {
      System.err.print(errorMessage);
    }
    
    /**
     * @see ro.dalvetec.exml.SAIDEAccess#showErrorMessage(java.lang.String, java.lang.String)
     */
    @Override
    public void showErrorMessage(String errorMessage, String errorTitle) {
      // The title is prefixed with a colon and no space, for example "Error:File missing", and no
      // line break is added.
      System.err.print((errorTitle != null ? (errorTitle + ":") : "") + errorMessage);
    }
    
    /**
     * @see ro.dalvetec.exml.SAIDEAccess#showErrorMessage(java.lang.String, java.lang.String, ro.dalvetec.document.DetailedExceptionInfo)
     */
    @Override
    public void showErrorMessage(String errorMessage, String errorTitle, DetailedExceptionInfo exceptionInfo) {
      // exceptionInfo is not printed; only the title and the message appear.
      System.err.print((errorTitle != null ? (errorTitle + ":") : "") + errorMessage);
    }
    
    /**
     * @see ro.dalvetec.exml.SAIDEAccess#showErrorMessage(java.lang.String, java.lang.String, java.lang.Throwable)
     */
    @Override
    public void showErrorMessage(String errorMessage, String errorTitle, Throwable exception) {
      System.err.print((errorTitle != null ? (errorTitle + ":") : "") + errorMessage);
      if (exception != null) {
        // printStackTrace writes to System.err, the same stream as the message.
        exception.printStackTrace();
      }
    }
  }
  
  /**
   * Print the problem in case it is available.
   * 
   * @param problem The problem.
   * @param includeFileName If true the file name is included in the message.
   */
  private static void printProblem(DocumentPositionedInfo problem, boolean includeFileName) {
    // A null problem prints nothing. The file line is printed only when includeFileName is true
    // and the system ID is non-null.
    if (problem != null) {
      StringBuilder sb = new StringBuilder();

      if (includeFileName) {
        if (problem.getSystemID() != null) {
          sb.append("Problem processing file: ")
            .append(URLUtil.getDescription(problem.getSystemID()))
            .append("\n");
        }
      }

      switch (problem.getSeverity()) {
      case DocumentPositionedInfo.SEVERITY_FATAL:
        sb.append("FATAL: ");
        break;
      case DocumentPositionedInfo.SEVERITY_ERROR:
        sb.append("ERROR: ");
        break;
      case DocumentPositionedInfo.SEVERITY_WARN:
        sb.append("WARNING: ");
        break;
      }
      sb.append(problem.getMessage());
      System.err.println(sb.toString());
    }
  }
  
  /**
   * Transform an input file to an URL. If the input resource represents a valid URL, 
   * the URL is used, else the argument is used as a path name of a file.
   * 
   * @param inputArgument The input resource argument.
   * 
   * @return The corresponding URL.
   */
  public static URL toURL(String inputArgument) {
    URL result = null;
    
    String errorMessage = null;
    
    if (inputArgument.startsWith("www")) {
      inputArgument = "http://" + inputArgument;
    }
    
    try {
      // A string that parses as a URL always wins. Only on MalformedURLException is it read as a
      // file path, and that file must exist.
      result = new URL(URLUtil.correct(inputArgument, false));
    } catch (MalformedURLException e) {
      File f = new File(inputArgument);
      if (f.exists()) {
        // From file path.
        try {
          result = URLUtil.correct(f);
        } catch (MalformedURLException e2) {
          errorMessage = "Unable to access the file at: " + f.getAbsolutePath();
        }
      } else {
        // The argument references a file that does not exist.
        errorMessage = "The file does not exist: " + f.getAbsolutePath();
      }
    }
    
    // Error message.
    if (errorMessage != null) {
      System.err.println(errorMessage);
    }
    
    // Null is returned when the argument is neither a URL nor an existing file, after a message
    // goes to System.err. A null argument fails at startsWith.
    return result;
  }
  
  /**
   * @return <code>true</code> if the command line argument is help.
   * 
   * @param cmd The command.
   */
  public static boolean isHelpArgument(String cmd) {
    // The match is exact and case-sensitive against these four spellings only.
    return "--help".equals(cmd) 
        || "--h".equals(cmd)
        || "-help".equals(cmd)
        || "-h".equals(cmd);
  }
}
