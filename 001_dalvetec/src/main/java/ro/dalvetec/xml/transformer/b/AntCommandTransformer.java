package ro.dalvetec.xml.transformer.b;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserRuntimeException;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.cmdline.CmdLineProcess;
import ro.dalvetec.cmdline.CommandLineUtils;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport.CmdLineResult;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.net.protocol.http.HttpProxyArgs;
import ro.dalvetec.options.PropertyEvent;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.transformer.TransformerDefaults;
import ro.dalvetec.xml.transformer.ExternalProcessTransformer;
import ro.dalvetec.xml.transformer.CancelCheck;
import ro.dalvetec.xml.transformer.SaxonLicenseProvider;
import ro.dalvetec.xml.transformer.TransformerUrlException;

/**
 * Ant command line transformer.<br>
 * The following parameters can be declared as transformation scenario parameters instead of providing default values:<ul>
 * <li>{@link #ANT_HOME_KEY} - path to the Ant installation directory</li>
 * <li>{@link #JAVA_HOME_KEY} - path to the Java SDK installation directory</li>
 * <li>{@link #JVM_ARGS_KEY} - additional JVM arguments</li>
 * <li>{@link #ADDITIONAL_ARGS_KEY} - additional arguments for the ant script</li>
 * <li>{@link #WORKING_DIR_KEY} - path to the working directory</li>
 * <li>{@link #CUSTOM_BUILD_FILE_PATH_KEY} - path to the ant build file</li>
 * <li>{@link #CUSTOM_BUILD_TARGET_KEY} - default target from the ant build file</li>
 * <li>properties that will be used to initialize the properties tree inside ant</li>
 * </ul>
 */
public class AntCommandTransformer extends ExternalProcessTransformer {
  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AntCommandTransformer.class.getName());

  /**
   * The default Ant installation directory.
   */
  public static final String DEFAULT_ANT_DIR = "${oxygenInstallDir}/tools/ant";
  /**
   * The parameter key for the path to the ANT build file that will be used in the transformation.
   */
  public static final String CUSTOM_BUILD_FILE_PATH_KEY = "com.valtevik.ant.custom.build.file.path";

  /**
   * <p>
   * Key for the target from the Ant build file which will be used in the transformation.
   * </p>
   * <p>
   * If the key is missing, the default target will be used from the build file.
   * </p>
   */
  public static final String CUSTOM_BUILD_TARGET_KEY = "com.valtevik.ant.custom.build.target";

  /**
   * The parameter key which provides additional arguments for the Ant script.
   */
  public static final String ADDITIONAL_ARGS_KEY = "com.valtevik.ant.additional.args";
  
  /**
   * Key for the JVM additional arguments.
   */
  public static final String JVM_ARGS_KEY = "com.valtevik.java.jvm.args";

  /**
   * Key for the JAVA_HOME location.
   */
  public static final String JAVA_HOME_KEY = "com.valtevik.java.home";

  /**
   * Key for the ANT_HOME location.
   */
  public static final String ANT_HOME_KEY = "com.valtevik.ant.home";

  /**
   * Key for the working directory.
   */
  public static final String WORKING_DIR_KEY = "com.valtevik.working.dir";

  /**
   * Result
   */
  private CmdLineResult cmdLineResult;

  /** Flag specifying that BUILD FAILED pattern was caught */
  private boolean buildFailed;

  /**
   * Last Ant line reported before BUILD FAILED pattern, used for displaying the error when the build fails
   */
  private String lastErrorLine = null;
  
  /**
   * A set of library URLs for the Ant process.
   * The libraries aren't appended to the classpath, instead they are added to the command line using the '-lib' Ant option.
   */
  protected URL[] libraryUrls = null;
  
  /**
   * Extra message to display in the failure dialog box.
   */
  protected String extraFailureMessage = null;
  
  /**
   * Url to be added in the failure dialog
   */
  protected URL failureUrl = null;

  /**
   * Custom build file as specified by the transformation scenario.
   */
  private String customBuildFile;

  /**
   * JVM argument for the headless mode.
   */
  private static final String HEADLESS_ARG = "-Djava.awt.headless";

  /**
   * JVM argument for the security manager.
   */
  private static final String SECURITY_MANAGER_ARG = "-Djava.security.manager";

  /**
   * JVM argument for the canonical path caches.
   */
  private static final String CANON_CACHES_ARG = "-Dsun.io.useCanonCaches";

  /**
   * Flag specifying that the transformation was stopped.
   */
  private boolean stopRequested = false;

  /**
   * Default constructor.
   */
  public AntCommandTransformer() {
    super();
  }

  /**
   * Constructor.
   * 
   * @param xslTransformationSource XSL transformation source.
   * @param libraryUrls Array of libraries URLs, which can be include additional libraries, tasks
   */
  public AntCommandTransformer(Source xslTransformationSource, URL[] libraryUrls) {
    super(xslTransformationSource);
    this.libraryUrls = libraryUrls;
    // This check always reports cancelled, so createProcess always adds the environment defaults
    // for instances built with this constructor.
    cancelCheck = new CancelCheck() {
      @Override
      public boolean isCancelled() {
        // Always cancelled
        return true;
      }
    };
  }
  
  /**
   * Creates a system command line for invoking ANT.
   * 
   * @param scenarioInstanceID The ID of the transformation scenario that is running.
   * @param workingDirectory Working directory.
   * @param params Can have strings or objects as values.
   * @return The command line process.
   * @throws TransformerException action failed
   */
  @Override
  public CmdLineProcess createProcess(
      String scenarioInstanceID,
      File workingDirectory,
      Map params) throws TransformerException {
    // Variables for the Ant child process: license entries first, then the defaults when the
    // cancel check reports cancelled.
    Map environment = new HashMap();
    SaxonLicenseProvider.addLicenseEntries(environment);
    if (cancelCheck != null && cancelCheck.isCancelled()) {
      TransformerDefaults.addEnvironmentDefaults(environment);
    }

    // build the command line
    String executingJavaSDK = (String) params.get(JAVA_HOME_KEY);
    // The params map is changed in place. Each key used for the command line is removed so the
    // loop over the remaining entries sends only real Ant properties as -D arguments.
    params.remove(JAVA_HOME_KEY);
    // Quoted Java executable path, e.g. a Java home of C:/jdk gives "C:/jdk/bin/java".
    StringBuilder cmdLine = new StringBuilder("\"").append(CommandLineUtils.escapeQuotes(executingJavaSDK)).append("/bin/java\"");
    cmdLine.append(HttpProxyArgs.getProxyArgs());
    if (PlatformDetector.isMacOS()) {
      // On OS X keep it from showing in the Dock.
      cmdLine.append(" -Dapple.awt.UIElement=true");
    }
    // Add a file.encoding on UTF-8 in order to avoid tricky transformer factory errors when started from a CJK environment.
    cmdLine.append(" -Dfile.encoding=UTF-8");
    
    // buildJvmArgs also removes the JVM args key from params.
    String jvmArgs = buildJvmArgs(params);
    onJvmArgsResolved(params, jvmArgs);
    if(jvmArgs.length() > 0) {
      cmdLine.append(" ").append(jvmArgs);
    }

    // Let subclasses append additional arguments.
    appendExtraArgs(cmdLine, params);

    String executingAntSDK = (String) params.get(ANT_HOME_KEY);
    params.remove(ANT_HOME_KEY);
    // Only the Ant launcher jar is on the classpath; the launcher finds the rest of Ant through
    // ant.home.
    cmdLine.append(" -classpath \"").append(CommandLineUtils.escapeQuotes(executingAntSDK)).append("/lib/ant-launcher.jar\"");
    
    cmdLine.append(" \"-Dant.home=").append(CommandLineUtils.escapeQuotes(executingAntSDK)).append("\"");
    // Everything after the main class name goes to Ant, so all JVM options must be appended before
    // this line.
    cmdLine.append(" org.apache.tools.ant.launch.Launcher");
    
    // Append the libraries using the '-lib' Ant option.
    if (libraryUrls != null) {
      // Each resolved URL is turned into a local file path, so it must be a file URL.
      URL[] resolveLibraryUrls = resolveLibraryUrls(libraryUrls);
      
      for (int i = 0; i < resolveLibraryUrls.length; i++) {
        String file = URLUtil.getCanonicalFileFromFileUrl(resolveLibraryUrls[i]).getAbsolutePath();
        cmdLine.append(" -lib \"");
        cmdLine.append(CommandLineUtils.escapeQuotes(file));
        cmdLine.append("\"");
      }
    }

    // Append the build file if present
    customBuildFile = (String) params.get(CUSTOM_BUILD_FILE_PATH_KEY);
    // A blank or whitespace-only path counts as absent, and the subclass hook then decides the
    // build file. The value stays in customBuildFile for transform to check after the run.
    if (customBuildFile != null && customBuildFile.trim().length() > 0) {
      cmdLine.append(" -f \"").append(CommandLineUtils.escapeQuotes(customBuildFile)).append("\"");
    } else {
      appendBuildFileArg(params, cmdLine);
    }
    // The key is removed in both branches so it never becomes a -D property.
    params.remove(CUSTOM_BUILD_FILE_PATH_KEY);

    // Adding the custom build target name, if it was provided
    String buildTarget = (String) params.get(CUSTOM_BUILD_TARGET_KEY);
    if (buildTarget != null && buildTarget.trim().length() > 0) {
      // Ant treats an argument that is not an option as a target name.
      cmdLine.append(" ").append(buildTarget);
    }
    params.remove(CUSTOM_BUILD_TARGET_KEY);
    
    String wdir = (String) params.get(WORKING_DIR_KEY);
    // Editor variables are expanded as a file path before the value is used as the process working
    // directory.
    wdir = EditorVariables.expandEditorVariablesAsFilePath(wdir, scenarioInstanceID);
    params.remove(WORKING_DIR_KEY);

    // User arguments are collected here and appended last, after all properties.
    StringBuilder extraArgs = new StringBuilder();
    // Append any user's provided arguments.
    String additionalAntArgs = (String) params.get(ADDITIONAL_ARGS_KEY);
    if (additionalAntArgs != null && additionalAntArgs.trim().length() > 0) {
      extraArgs.append(" ").append(additionalAntArgs);
    }
    params.remove(ADDITIONAL_ARGS_KEY);

    // Subclasses see params only after every known key has been removed.
    addSystemProperties(params, environment);

    // Parameters with values containing double quotes.
    Map<String, String> quotedParamValues = new HashMap<String, String>();
    Map<String, String> simpleParams = new HashMap<String, String>();

    // Remaining parameters.
    // Send params to the ant process.
    Iterator iter = params.keySet().iterator();
    while (iter.hasNext()) {
      String name = (String) iter.next();
      String value = (String) params.get(name);
      // Null values are logged and skipped and never reach Ant.
      if (value != null) {
        try {
          value = ParamValueExpander.expandParamValue(value, name, scenarioInstanceID);
        } catch (CancelledException e) {
          throw new TransformerException(e);
        }
        // simpleParams gets every expanded non-null value, including those with quotes, for the
        // appendSimpleParams hook.
        simpleParams.put(name, value);
        
        // A value containing a double quote goes to the properties file. Other values become
        // arguments, e.g. name=abc gives "-Dname=abc".
        if(value.contains("\"")) {
          quotedParamValues.put(name, value);
        } else {
          cmdLine.append(" \"-D").append(CommandLineUtils.escapeQuotes(name)).append("=")
                .append(CommandLineUtils.escapeQuotes(value)).append("\"");
        }
      } else {
        logger.error("EMPTY VALUE FOR ANT PARAM NAME " + name);
      }
    }
    
    // Order is -D arguments, then -propertyfile, then subclass parameters, then user arguments.
    // Ant gives -D properties precedence over those loaded from the property file.
    AntParamsFileWriter.appendQuotedParams(cmdLine, quotedParamValues);
    appendSimpleParams(simpleParams, cmdLine);
    cmdLine.append(extraArgs);
    
    // Expand editor variables if it's the case.
    String sCmdLine = EditorVariables.expandEditorVariables(cmdLine.toString(), scenarioInstanceID);
    if (logger.isDebugEnabled()) {
      logger.debug("Command line: " + cmdLine);
      logger.debug("Expanded command line: " + sCmdLine);
    }

    // The UTF-8 encodings match the -Dfile.encoding=UTF-8 passed to the JVM.
    CmdLineInfo cmdLineInfo = new CmdLineInfo(
        sCmdLine,
        "ANT",
        "ant for DITA-OT",
        wdir,
        null,
        "UTF-8",
        "UTF-8",
        true);

    CmdLineProcess proc = new CmdLineProcess(cmdLineInfo);
    Iterator envIterator = environment.keySet().iterator();
    while (envIterator.hasNext()) {
      String key = (String) envIterator.next();
      String value = (String) environment.get(key);
      proc.addEnvironment(key, value);
    }

    return proc;
  }
  
  /**
   * Retrieves the JVM arguments entry from the given params and updates the params map.
   * Ensures required defaults are applied.
   * 
   * @param params Params with the JVM args entry.
   * 
   * @return The JVM args string.
   */
  public static String buildJvmArgs(Map params) {
    // The key is removed from params. Each default is added only when its option name appears
    // nowhere in the user's arguments, so a user value such as -Djava.awt.headless=false is kept.
    // With no user arguments the result is "-Djava.awt.headless=true -Dsun.io.useCanonCaches=true
    // -Djava.security.manager=allow".
    String jvmArgs = (String) params.get(JVM_ARGS_KEY);
    params.remove(JVM_ARGS_KEY);
    
    if(jvmArgs == null) {
      jvmArgs = "";
    }
    
    // Append java.awt.headless=true.
    if(!jvmArgs.contains(HEADLESS_ARG)) {
      // A separating space is added only when something precedes the new option.
      if (!jvmArgs.isEmpty()) {
        jvmArgs += " ";
      }
      jvmArgs += (HEADLESS_ARG + "=true");
    }
    
    if (!jvmArgs.contains(CANON_CACHES_ARG)) {
      if (!jvmArgs.isEmpty()) {
        jvmArgs += " ";
      }
      // Enable the canonical path caches unless the user already set them.
      jvmArgs += (CANON_CACHES_ARG + "=true");
    }
    
    if (!jvmArgs.contains(SECURITY_MANAGER_ARG)) {
      if (!jvmArgs.isEmpty()) {
        jvmArgs += " ";
      }
      // Allow the security manager to be installed
      jvmArgs += (SECURITY_MANAGER_ARG + "=allow");
    }
    
    return jvmArgs;
  }
  
  /**
   * Allows subclasses to provide a custom library URL resolution.
   * 
   * @param libraryUrls The initial library URLs.
   * 
   * @return The resolved library URLs.
   */
  protected URL[] resolveLibraryUrls(URL[] libraryUrls) {
    return libraryUrls;
  }
  
  /**
   * Allows subclasses to append extra parameters to the given command line.
   * 
   * @param cmdLine The command line.
   * @param params The parameters to take into consideration.
   */
  protected void appendExtraArgs(StringBuilder cmdLine, Map params) {
  }
  
  /**
   * Allows subclasses to append System properties to the given environment variables list. 
   * 
   * @param params The parameters to take into consideration.
   * @param environment The environment variables.
   */
  protected void addSystemProperties(Map params, Map<String, String> environment) {
  }
  
  /**
   * Allows subclasses to append simple parameters to the given command line. 
   * 
   * @param simpleParams Simple parameter values.
   * @param cmdLine The command line.
   */
  protected void appendSimpleParams(Map<String, String> simpleParams, StringBuilder cmdLine) {
  }
  
  /**
   * Allows subclasses to add the build file arguments to the given command line. 
   * 
   * @param params The parameters to take into consideration.
   * @param cmdLine The command line.
   */
  protected void appendBuildFileArg(Map params, StringBuilder cmdLine) {
  }
  
  /**
   * Allows subclasses to take into consideration the resolved JVM arguments. 
   * 
   * @param params The parameters to take into consideration.
   * @param jvmArgs The resolved JVM arguments.
   */
  protected void onJvmArgsResolved(Map params, String jvmArgs) {
  }

  /**
   * Get Ant install directory.
   * 
   * @return Installation directory
   */
  public static String getAntInstallDir() {
    // The default directory is resolved with no scenario ID and returned as an absolute path.
    String antInstDir = new File(EditorVariables.expandEditorVariablesAsFilePath(DEFAULT_ANT_DIR, null))
        .getAbsolutePath();
    return antInstDir;
  }

  /**
   * Parses an Ant output line, detecting build failures and keeping the error line.
   * 
   * @see ro.dalvetec.xml.transformer.ExternalProcessTransformer#parseLine(java.lang.String)
   */
  @Override
  protected void parseLine(String line) throws TransformerException {
    // The BUILD FAILED line itself is not passed to onLogLine. Lines after it are candidates for
    // the error message.
    if (line.indexOf("BUILD FAILED") != -1) {
      buildFailed = true;
    } else {
      onLogLine(line);
      if (buildFailed) {
        // Keep only the fatal message from the line that will be displayed to the user.
        if (line.contains("Fatal error")) {
          // Text before "Fatal error" is dropped, e.g. "[xslt] x.xml: Fatal error: y" becomes
          // "Fatal error: y".
          line = line.substring(line.indexOf("Fatal error"));
        }
        // Keep the first error line that is not the generic nested error header.
        if (!line.contains("The following error occurred while executing this line:") && 
            lastErrorLine == null) {
          lastErrorLine = line;
        }
      }
    }
  }

  /**
   * Allows subclasses to parse ANT log lines.
   * 
   * @param line An ANT log line. 
   */
  protected void onLogLine(String line) {
  }

  /**
   * @see ro.dalvetec.xml.transformer.ExternalProcessTransformer#transform(javax.xml.transform.Source, javax.xml.transform.Result)
   */
  @Override
  public void transform(Source source, Result result) throws TransformerException {
    // A null result also fails this check.
    if (!(result instanceof CmdLineResult)) {
      throw new TransformerException("Null or not Cmd Line result.");
    }
    this.cmdLineResult = (CmdLineResult) result;
    // Per-run state is cleared before each run so an instance can be reused.
    this.buildFailed = false;
    this.lastErrorLine = null;
    this.stopRequested = false;
    super.transform(source, result);

    // If the DITA OT is integrated, reset the state.
    if (customBuildFile != null && customBuildFile.endsWith("integrator.xml")) {
      // Reset the catalog resolvers.
      CatalogResolverFactory.reset();
      // Simulate the DITA OT directory property change.
      Options.getInstance().forceFireEvent(new PropertyEvent("dita.ot.directory",
          Options.getInstance().getStringProperty("dita.ot.directory"),
          Options.getInstance().getStringProperty("dita.ot.directory")));
    }
  }

  /**
   * @see ro.dalvetec.xml.transformer.ExternalProcessTransformer#onProcessExit(int)
   */
  @Override
  protected void onProcessExit(int exitCode) throws TransformerException {
    // A user stop takes priority over the exit code and the build state.
    if (stopRequested) {
      throw new StoppedByUserRuntimeException();
    }
    
    // Success needs both a zero exit code and no BUILD FAILED line.
    if (exitCode == 0 && !buildFailed) {
      // Success
    } else {
      String failMessage = "Transformation failed.";
      if (extraFailureMessage != null) {
        // The extra message is appended without a separator and replaces the captured Ant line,
        // e.g. "Transformation failed." plus " Fatal error: y" when only the Ant line is known.
        failMessage += extraFailureMessage;
      } else if (lastErrorLine != null) {
        failMessage += " " + lastErrorLine;
      }
      // When a failure URL is set, the exception carries it.
      if (failureUrl != null) {
        throw new TransformerUrlException(failMessage, failureUrl);
      } else {
        throw new TransformerException(failMessage);
      }
    }
  }
  
  /**
   * @see ro.dalvetec.xml.transformer.ExternalProcessTransformer#reset()
   */
  @Override
  public void reset() {
    // The flag is set before the base reset so that onProcessExit then throws
    // StoppedByUserRuntimeException instead of a failure.
    stopRequested = true;
    super.reset();
  }

  /**
   * @see ro.dalvetec.xml.transformer.ExternalProcessTransformer#reportOutput(java.lang.String)
   */
  @Override
  protected void reportOutput(String line) {
    // Lines starting with "Unable to locate tools.jar." are dropped. Null lines are passed on.
    // cmdLineResult must already be set by transform.
    if (line == null || !line.startsWith("Unable to locate tools.jar.")) {
      onLogLine(line);
      cmdLineResult.appendOutput(line, "text/plain");
    }
  }

  /**
   * @see ro.dalvetec.xml.transformer.ExternalProcessTransformer#processLine(java.lang.String)
   */
  @Override
  protected void processLine(String buff) {
    // Output may arrive when no result has been set yet.
    if (cmdLineResult != null) {
      cmdLineResult.appendOutput(buff, "text/plain");
    }
    super.processLine(buff);
  }

  /**
   * @see ro.dalvetec.xml.transformer.ExternalProcessTransformer#isDone()
   */
  @Override
  public boolean isDone() {
    // Reports done as soon as a BUILD FAILED line has been seen.
    return buildFailed;
  }
}
