package ro.dalvetec.xml.transformer.dita;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import org.ditang.relaxng.defaults.RelaxDefaultsParserConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserRuntimeException;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.cmdline.CommandLineUtils;
import ro.dalvetec.exml.ant.AntHome;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DITAScenario;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.transformer.b.AntCommandTransformer;
import ro.dalvetec.xml.transformer.dita.remote.DITARemoteMapsParserConfiguration;
import ro.dalvetec.xml.transformer.dita.remote.RelaxDefaultsDITARemoteMapsParserConfiguration;

/**
 * DITA OT transformer
 * 
 *
 */
class DitaOtTransformer extends AntCommandTransformer {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DitaOtTransformer.class.getName());
  
  /**
   * Property that saves the initial JVM args line.
   */
  public static final String BASE_JVM_ARG_LINE_KEY = "baseJVMArgLine";

  /**
   * Information about the remote maps.
   */
  private RemoteMapsConfig remoteMapsConfig = new RemoteMapsConfig();

  /**
   * Indicate if a custom Java home is used.
   */
  private boolean useCustomJavaHome = false;
  
  /**
   * Constructor
   *
   * @param scenarioTransform Source to transform.
   * @param libraries Our library URL's. 
   */
  public DitaOtTransformer(Source scenarioTransform, URL[] libraries) {
    // An empty StreamSource is handed to the parent; the input to process is supplied on each call
    // to transform.
    super(new StreamSource(), libraries);
  }
  
  /**
   * Save the transformation JVM properties.
   *
   * @param params Transformation scenario params.
   * @param baseJvmArgLine Base JVM arguments line.
   */
  @Override
  protected void onJvmArgsResolved(Map params, String baseJvmArgLine)
  {
    // Only the first resolved line is stored, so later resolutions do not overwrite the base line
    // kept in params.
    if(!params.containsKey(BASE_JVM_ARG_LINE_KEY)) {
      params.put(BASE_JVM_ARG_LINE_KEY, baseJvmArgLine);  
     }
  }
  
  @Override
  protected void appendBuildFileArg(Map params, StringBuilder b) {
    // Without dita.dir, the editor variable is left for later expansion. An explicit blank value
    // adds no -f, so Ant falls back to its default build file lookup.
    String antDir = (String) params.get(DitaConstants.PARAM_DITA_DIR);
    if(antDir == null) {
      antDir = "${configured.ditaot.dir}";
    }
    if (antDir.trim().length() > 0) {
      // Quoting keeps a directory with spaces as a single argument.
      b.append(" -f \"").append(CommandLineUtils.escapeQuotes(antDir)).append("/build.xml\"");
    }
  }
  
  @Override
  protected void appendExtraArgs(StringBuilder buf, Map params) {
    // With a custom Java home the option is left out, since that JVM may not accept --add-opens.
    if (!useCustomJavaHome && remoteMapsConfig.isEnabled()) {
      buf.append(" --add-opens=java.base/java.net=ALL-UNNAMED");
    }
    
    if (remoteMapsConfig.isEnabled()) {
      // Only one parser configuration property is emitted. The remote maps variant takes priority
      // over plain RELAX NG defaults, and nothing is set when neither feature is on.
      if(isRelaxNgDefaultsEnabled()) {
        buf.append(" \"-Doxygen.org.apache.xerces.xni.parser.XMLParserConfiguration=")
           .append(RelaxDefaultsDITARemoteMapsParserConfiguration.class.getName())
           .append("\"");  
      } else {
        buf.append(" \"-Doxygen.org.apache.xerces.xni.parser.XMLParserConfiguration=")
           .append(DITARemoteMapsParserConfiguration.class.getName())
           .append("\"");
      }
    } else if(isRelaxNgDefaultsEnabled()) {
      buf.append(" \"-Doxygen.org.apache.xerces.xni.parser.XMLParserConfiguration=")
         .append(RelaxDefaultsParserConfiguration.class.getName())
         .append("\"");
    }
  }

  /**
   * Indicate if RELAX NG default values should be supported. The feature can be enabled
   * only if we have 2 conditions satisfied:
   * 1. the validation.relax-ng.defaults option is set to true
   * 2. the library API JAR (jing.jar library) is found on the classpath
   * 
   * @return <code>true</code> if the RELAX NG defaults is enabled.
   */
  private boolean isRelaxNgDefaultsEnabled() {
    boolean relaxNgDefaultsEnabled = Options.getInstance().getBooleanProperty("validation.relax-ng.defaults");    
    
    // This feature can be enabled only if we have 2 conditions satisfied:
    // 1. the validation.relax-ng.defaults option is set to true
    // 2. the library API JAR (jing.jar library) is found on the classpath
    
    if(relaxNgDefaultsEnabled) {    
      if(isClassOnClasspath("org.ditang.relaxng.defaults.RelaxDefaultsParserConfiguration")) {
        // Stays off unless one of the library URLs ends in jing.jar.
        relaxNgDefaultsEnabled = false;
        // We must find the jing.jar library in the list of libraries as a condition to enable the feature
        if (libraryUrls != null) {
          for (int i = 0; i < libraryUrls.length; i++) {
            String libPath = libraryUrls[i] != null ? libraryUrls[i].toString() : "";
            if(libPath.endsWith("jing.jar")) {
              relaxNgDefaultsEnabled = true;
              break;
            }
          }
        }
      } else {
        relaxNgDefaultsEnabled = false;
      }
    }
    
    return relaxNgDefaultsEnabled;
  }

  /**
   * Check if the class resource is found by our class loader and comes from one of the
   * transformation libraries.
   * 
   * @param className The class name.
   * 
   * @return <code>true</code> if the class was found in the classpath.
   */
  private boolean isClassOnClasspath(String className) {
    // Turns the class name into a resource path, for example org.a.B becomes org/a/B.class.
    String path = className.replace(".", "/") + ".class";
    URL resource = null;
   
    boolean isClassPresent = false;
    resource = getClass().getClassLoader().getResource(path);
    
    if (resource != null) {
      // A jar resource URL has the form jar:file:/.../x.jar!/path. Matching a library file name
      // followed by !/ tells whether the class came from that library.
      if ("jar".equals(resource.getProtocol())) {
        // Find the JAR name.
        if (libraryUrls != null) {
          for (int i = 0; i < libraryUrls.length; i++) {
            String libName = URLUtil.extractFileName(libraryUrls[i]);

            if (libraryUrls[i] != null && resource.toString().contains(libName + "!/")) {
              isClassPresent = true;
              break;
            }
          }
        }
      } else { 
        // A classes folder or a bundleresource URL counts only when some library URL also points
        // to a classes folder.
        if("file".equals(resource.getProtocol()) && resource.toString().contains("/classes")
            || "bundleresource".equals(resource.getProtocol())) {
          // In case of classes folder we can assume that the classpath was not changed.
          if (libraryUrls != null) {
            for (int i = 0; i < libraryUrls.length; i++) {
              String libPath = libraryUrls[i] != null ? libraryUrls[i].toString() : "";
              if(libPath.contains("/classes")){
                isClassPresent = true;
                break;
              }            
            }
          }
        }
      }
    }
    
    return isClassPresent;
  }
  
  /**
   * Resolve the libraries that need to be appended to the classpath.
   * 
   * @param libs The libraries that were configured in the transformation scenario.
   * 
   * @return The DITA-OT transformation libraries.
   */
  @Override
  protected URL[] resolveLibraryUrls(URL[] libs) {
    // With remote maps, the scenario libraries come first, followed by the default DITA libraries,
    // and the parent's resolution is skipped. libs must be non-null here because Arrays.asList
    // rejects a null array.
    URL[]libraryUrls;
    
    if (remoteMapsConfig.isEnabled()) {
      // Remote DITA maps. Add the default DITA libraries.
      URL[] rngDitaPluginUrls = DitaLibraries.getDefaultUrls();
      
      List<URL> libList = new ArrayList<URL>(Arrays.asList(libs));
      libList.addAll(Arrays.asList(rngDitaPluginUrls));
      
      libraryUrls = libList.toArray(new URL[libList.size()]);
    } else {
      // No remote issues. Let the parent find the libraries.
      libraryUrls = super.resolveLibraryUrls(libs);
    }
    return libraryUrls;
  }
  
  @Override
  protected void appendSimpleParams(Map<String, String> params, StringBuilder b) {
    AntNameUtil.appendParams(params, b, parameterSettings);
    AntNameUtil.appendFlags(params, b);
  }
  
  @Override
  protected void addSystemProperties(Map params, Map<String, String> systemProperties) {
    AntNameUtil.addProperties(params, systemProperties);
    // Remote map settings are applied last, so they can override entries with the same key.
    remoteMapsConfig.apply(systemProperties);
   }
  
  @Override
  protected void onLogLine(String logLine) {
    // Each matching line replaces the extra failure message, so the last match wins. The help URL
    // is set only for a Java version mismatch.
    if (logLine.indexOf("java.lang.UnsupportedClassVersionError") != -1) {
      extraFailureMessage = "\nDITA-OT was started with incompatible Java VM version.";
      failureUrl = URLUtil.convertToURL("http://www.help.example/internalHelp/dita-map-edit-advanced");
    } else if (logLine.indexOf("\" was referenced, but not declared.") != -1) {
      extraFailureMessage = "\nTry changing the \"args.grammar.cache\" parameter from the associated DITA scenario";
    }
  }
  
  @Override
  public void transform(Source source, Result result) throws TransformerException {
    try {
      // init runs first and reset runs in finally, so the remote map state lives only for this
      // call, even when it fails.
      remoteMapsConfig.init(this, source);
      Source newInputSource = remoteMapsConfig.getSource();
      AntNameUtil.configure(this, remoteMapsConfig.getParams(), remoteMapsConfig.getLibraryUrls());
      super.transform(newInputSource, result);
    } catch (Exception e) {
      // A user stop is not logged as a warning, but it is still rethrown wrapped in a
      // TransformerException.
      if(!(e instanceof StoppedByUserRuntimeException)) {
        LOG.warn(e.getMessage(), e);
      }
      throw new TransformerException(e.getMessage(), e);
    } finally {
      remoteMapsConfig.reset();
    }
  }
  
  /**
   * Applies the Ant and Java settings of the given DITA scenario as transformation parameters.
   * 
   * @param scenario The DITA scenario.
   */
  public void applyScenario(DITAScenario scenario) {
    // Custom Ant build file
    setParameter("com.valtevik.ant.custom.build.file.path", scenario.getBuildFilePath());
    setParameter("com.valtevik.ant.custom.build.target", scenario.getBuildTarget());
    setParameter("com.valtevik.ant.additional.args", scenario.getAdditionalAntArgs());
    // JVM args for transformation process
    setParameter("com.valtevik.java.jvm.args",
        withDefaultHeapArg(scenario.getJVMArgs()));
    // Get java home
    useCustomJavaHome = scenario.isUseCustomJavaHome();
    // The custom Java home flag is kept because appendExtraArgs reads it. Without a custom home,
    // the running JVM's java.home is passed.
    String javaHome = scenario.isUseCustomJavaHome() ? scenario.getCustomJavaHomeDir() : System.getProperty("java.home");
    setParameter("com.valtevik.java.home", javaHome);
    // Get Ant home
    String antHome = scenario.isUseCustomANTHome() ? scenario.getCustomANTHomeDir() : AntHome.getDefaultDir();
    setParameter("com.valtevik.ant.home", antHome);
  }

  /**
   * Adds a default -Xmx argument if doesn't contain any.
   * @param jvmArgs The JVM arguments, may be <code>null</code>.
   * @return The JVM arguments containing a -Xmx argument.
   */
  private static String withDefaultHeapArg(String jvmArgs) {
    // An existing -Xmx anywhere in the string is left alone. Otherwise 1g is appended, or 512m
    // when the running JVM is 32-bit. For example, null becomes -Xmx1g and -Dx=1 becomes -Dx=1
    // -Xmx1g.
    if (jvmArgs ==null) {
      jvmArgs = "";
    }
    if (!jvmArgs.contains("-Xmx")){
      String heapArg = "-Xmx1g";
      if ("32".equals(System.getProperty("sun.arch.data.model"))) {
        heapArg = "-Xmx512m";
      }
      if (jvmArgs.isEmpty()) {
        jvmArgs = heapArg;
      } else {
        jvmArgs += " " + heapArg;
      }
    }
    return jvmArgs;
  }
}
