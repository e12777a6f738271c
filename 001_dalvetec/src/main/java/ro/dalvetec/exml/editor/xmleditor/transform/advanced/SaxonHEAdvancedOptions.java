package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Advanced options used when Saxon HE is the current transformer.
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class SaxonHEAdvancedOptions extends AdvancedTransformerOptionsBase {
  
  /** 
   * Strip white spaces option: "saxon.strip.ws.all", "saxon.strip.ws.ignorable",
   * any other value means no stripping.
   */
  @PersistentObjectField (hasEditorVariables = false)
  private String stripWS;
  
  /**
   * True if optimization is enabled.
   */
  private boolean optimizationEnabled = true;
  
  /**
   * True if the config file is used.
   */
  private boolean useConfigFile;
  
  /**
   * The config file SystemID.
   */
  @PersistentObjectField (hasEditorVariables = true)
  private String configSystemID;

  /**
   * The java class that will be used to initialize the transformation.
   * @see net.sf.saxon.lib.Initializer
   */
  @PersistentObjectField (hasEditorVariables = false)
  private String initializer;

  /**
   * Profiling output file path.
   */
  @PersistentObjectField (hasEditorVariables = true)
  private String profilingOutputFile;

  /**
   * TRUE for enabling profiling. 
   */
  private boolean isProfilingEnabled;

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // stripWS must be set, because equals and getCommandLineOptions call methods on it without a
    // null check.
    if (stripWS == null) {
      throw new InvalidPersistentObjException("Strip whitespaces setting for the Saxon transformer cannot be null.");
    }
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof SaxonHEAdvancedOptions) {
      SaxonHEAdvancedOptions other = (SaxonHEAdvancedOptions) obj;
      // Only the config flag, optimization, config system ID and strip option take part in
      // equality. The initializer and the profiling settings do not. stripWS is dereferenced here,
      // so both instances must have passed checkValid.
      result = useConfigFile == other.useConfigFile && optimizationEnabled == other.isOptimizationEnabled() &&    
      Equaler.verifyEquals(configSystemID, other.getConfigSystemID()) &&
      stripWS.equals(other.stripWS); 
    }
    
    return result;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#hashCode()
   */
  @Override
  public int hashCode() {
    // Sums the hashes of the same four fields compared in equals. A null string adds nothing.
    int result = Boolean.valueOf(useConfigFile).hashCode() + Boolean.valueOf(optimizationEnabled).hashCode();
    if (stripWS != null) {
      result += stripWS.hashCode();
    }
    if (configSystemID != null) {
      result += configSystemID.hashCode();
    }
    return result;
  }
  
  /**
   * @param stripWS The strip whitespaces option.
   */
  public void setStripWS(String stripWS) {
    this.stripWS = stripWS;
  }

  /**
   * @return The strip whitespaces option.
   */
  public String getStripWS() {
    return stripWS;
  }

  /**
   * @param optimization True to optimize.
   */
  public void setOptimization(boolean optimization) {
    this.optimizationEnabled = optimization;
  }

  /**
   * @return True if optimization is enabled.
   */
  public boolean isOptimizationEnabled() {
    return optimizationEnabled;
  }
  
  /**
   * @return True if the config file is used.
   */
  public boolean isUseConfigFile() {
    return useConfigFile;
  }

  /**
   * @param useConfigFile Use the config file if true, otherwise build the 
   * config file parameter.
   */
  public void setUseConfigFile(boolean useConfigFile) {
    this.useConfigFile = useConfigFile;
  }

  /**
   * @return Config file SystemID.
   */
  public String getConfigSystemID() {
    return configSystemID;
  }

  /**
   * @param configSystemID Config file SystemID.
   */
  public void setConfigSystemID(String configSystemID) {
    this.configSystemID = configSystemID;
  }

  /**
   * @param initializer The class used to initialize the transformation.
   */
  public void setInitializer(String initializer) {
    this.initializer = initializer;
  }
  
  /**
   * @return The class used to initialize the transformation.
   */
  public String getInitializer() {
    return initializer;
  }

  /**
   * Creates the transformation command line arguments.
   * 
   * @param editedFileURL
   *          The current edited file URL.
   * @return the transformation command line arguments.
   */
  public String getCommandLineOptions(String editedFileURL) {
    StringBuilder result = new StringBuilder();
    if (useConfigFile) {
      // Editor variables in the config system ID are expanded against the edited file URL before
      // use.
      String configSystemIDString = EditorVariables.expandEditorVariables(configSystemID, editedFileURL);
      try {
        // The URL is built only to check its syntax. A value that does not parse adds no -config
        // argument. In config-file mode the strip, optimization and profiling arguments are never
        // emitted.
        new URL(configSystemIDString);
        result.append(" -config:").append(configSystemIDString);
      } catch (MalformedURLException e) { }
    } else {
      // Maps the stored option key to the Saxon -strip value, e.g. "saxon.strip.ws.all" gives "
      // -strip:all". Any key not matched below gives "none".
      String stripWSArg = "none";
      if (stripWS.equals("saxon.strip.ws.all")) {
        stripWSArg = "all";
      } else if (stripWS.equals("saxon.strip.ws.ignorable")) {
        stripWSArg = "ignorable";
      }
      result.append(" -strip:").append(stripWSArg);
      // Optimization is either full level 10 or off at 0. No intermediate level is produced.
      result.append(" -opt:").append((optimizationEnabled ? "10" : "0"));
      // Profiling needs both the flag and a path. A path without the flag is ignored.
      if (isProfilingEnabled && profilingOutputFile != null) {
        String fileExpandedPath = 
            EditorVariables.expandEditorVariablesAsFilePath(profilingOutputFile, editedFileURL);
        result.append(" -TP:").append(fileExpandedPath);
      }
    }
    // The initializer is appended in both branches, including config-file mode. Every argument
    // starts with a space, so the result is either empty or begins with a space.
    if (initializer != null) {
      result.append(" -init:").append(initializer);
    }
    return result.toString();
  }
  
  /**
   * @return <code>true</code> if profiling is enabled.
   */
  public boolean isProfilingEnabled() {
    return isProfilingEnabled;
  }

  /**
   * @return The profiling output file path.
   */
  public String getProfilingOutputFile() {
    return profilingOutputFile;
  }

  /**
   * Enable the profiling.
   * 
   * @param isProfilingEnabled <code>true</code> to enable the profiling.
   */
  public void setProfilingEnabled(boolean isProfilingEnabled) {
    this.isProfilingEnabled = isProfilingEnabled;
  }

  /**
   * Set the profiling output file.
   * 
   * @param profilingOutputFile Profiling output file.
   */
  public void setProfilingOutputFile(String profilingOutputFile) {
    this.profilingOutputFile = profilingOutputFile;
  }

  /**
   * @return always "saxon.recover.with.warning"
   */
  public String getErrorRecoverPolicy() {
    // The same constant for every instance. It is not backed by a field.
    return "saxon.recover.with.warning";
  }
}
