package ro.dalvetec.exml.editor.xmleditor.transform.ant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.params.ParameterMerger;
import ro.dalvetec.options.SerializableList;

/**
 * ANT Scenario.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ANTScenario extends Scenario {
  /**
   * A additionalAntArgs field.
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String additionalAntArgs;

  /**
   * A build target field.
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String buildTarget;
  /**
   * Ant build file path
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String buildFilePath;

  /**
   * A ditaParams field.
   */
  private SerializableList<ANTParameter> ditaParams = new SerializableList<ANTParameter>();
  /**
   * The JVM arguments for ANT process.
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String jvmArgs;

  /**
   * <code>true</code> to use custom java.home directory.
   */
  private boolean useCustomJavaHome;

  /**
   * The custom java.home directory.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String customJavaHomeDir;

  /**
   * <code>true</code> to use custom ant.home directory.
   */
  private boolean useCustomANTHome;

  /**
   * The custom ant.home directory.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String customANTHomeDir;

  /**
   * Working directory.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String workingDir;

  /**
   * Show the Console always option.
   */
  @PersistentObjectField(hasEditorVariables = false)
  protected boolean showConsoleAlways = true;

  /**
   * Creates an empty scenario.
   */
  public ANTScenario() {
  }

  /**
   * @param name The scenario name.
   */
  public ANTScenario(String name) {
    super(name);
    setType("ANT");
  }

  /**
   * @return the build target to execute.
   */
  public String getBuildTarget() {
    return buildTarget;
  }

  /**
   * @param buildTarget the build target to set.
   */
  public void setBuildTarget(String buildTarget) {
    this.buildTarget = buildTarget;
  }

  /**
   * @return the additional ANT arguments.
   */
  public String getAdditionalAntArgs() {
    return additionalAntArgs;
  }

  /**
   * @param additionalAntArgs - the additional ANT arguments.
   */
  public void setAdditionalAntArgs(String additionalAntArgs) {
    this.additionalAntArgs = additionalAntArgs;
  }

  /**
   * @return the buildFilePath
   */
  public String getBuildFilePath() {
    return buildFilePath;
  }

  /**
   * @param buildFilePath The buildFilePath to set.
   */
  public void setBuildFilePath(String buildFilePath) {
    this.buildFilePath = buildFilePath;
  }

  /**
   * @param name The parameter name.
   * @return The value of the parameter or <code>null</code> if not found.
   */
  public String getParameterValue(final String name) {
    // Stored parameters take precedence; the predefined defaults are consulted only when no stored
    // parameter has this name. Null when neither list holds it.
    ANTParameter selected = null;
    // First search in the current values.
    if (ditaParams != null) {
      for (Iterator i = ditaParams.iterator(); i.hasNext();) {
        ANTParameter param = (ANTParameter) i.next();
        if (param.getName().equals(name)) {
          selected = param;
          break;
        }
      }
    }
    // If not found search in the default values.
    if (selected == null) {
      List allPredefinedParameters = getAllPredefinedParameters();
      if (allPredefinedParameters != null) {
        for (int i = 0; i < allPredefinedParameters.size(); i++) {
          ANTParameter param = (ANTParameter) allPredefinedParameters.get(i);
          if (Equaler.verifyEquals(param.getName(), name)) {
            selected = (ANTParameter) param.clone();
            break;
          }
        }
      }
    }
    return selected != null ? selected.getValue() : null;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.transform.Scenario#clone()
   */
  @Override
  public Object clone() {
    ANTScenario scenario = (ANTScenario) super.clone();
    if (ditaParams != null) {
      // Replaces the list reference copied by super.clone(), so the two scenarios do not hold the
      // same list instance.
      scenario.ditaParams = (SerializableList<ANTParameter>) ditaParams.clone();
    }
    return scenario;
  }

  /**
   * @param params The parameters to set.
   */
  public void setANTParams(SerializableList params) {
    // Only differences from the defaults are kept. The list is cleared first, so a null or empty
    // argument removes every stored parameter. A predefined parameter whose value equals its
    // default is dropped. A kept predefined one has its description set to null on the passed
    // object itself.
    ditaParams.clear();
    if (params != null) {
      for (int i = 0; i < params.size(); i++) {
        ANTParameter antParameter = (ANTParameter) params.get(i);
        if (isPredefined(antParameter)) {
          if (!hasPredefinedValue(antParameter)) {
            antParameter.setDescription(null);
            ditaParams.add(antParameter);
          }
        } else {
          ditaParams.add(antParameter);
        }
      }
    }
  }

  /**
   * @param param The parameter to add.
   */
  public void addANTParam(ANTParameter param) {
    if (param != null) {
      // A custom parameter replaces any stored one with the same name and goes to the end of the
      // list. A predefined one is stored only when its value differs from the default.
      if (!isPredefined(param)) {
        // Search in current parameters.
        boolean alreadyExists = false;
        int index = 0;
        ANTParameter p;
        for (int i = 0, n = ditaParams.size(); i < n; i++, index++) {
          p = ditaParams.get(i);
          if (p.getName().equals(param.getName())) {
            alreadyExists = true;
            break;
          }
        }
        if (alreadyExists) {
          // index advances together with i, so it equals the position of the match.
          ditaParams.remove(index);
        }
        ditaParams.add(param);
      } else if (!hasPredefinedValue(param)) {
        param.setDescription(null);
        ditaParams.add(param);
      }
    }
  }

  /**
   * @param name The parameter name.
   * @return The parameter or null if not found.
   */
  public ANTParameter getANTParam(String name) {
    ANTParameter param = null;
    for (int i = 0, n = ditaParams.size(); i < n; i++) {
      ANTParameter p = ditaParams.get(i);
      if (p.getName().equals(name)) {
        param = p;
        break;
      }
    }
    return param;
  }

  /**
   * @param param A parameter.
   * @return <code>true</code> if it is one of the predefined parameters.
   */
  public boolean isPredefined(ANTParameter param) {
    // Matches by name only; always false when there are no predefined parameters. param must not
    // be null.
    List allPredefinedParameters = getAllPredefinedParameters();
    if (allPredefinedParameters != null) {
      for (Iterator iterator = allPredefinedParameters.iterator(); iterator.hasNext();) {
        ANTParameter defaultParameter = (ANTParameter) iterator.next();
        if (Equaler.verifyEquals(defaultParameter.getName(), param.getName())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @return the ANT parameter list
   */
  public SerializableList<ANTParameter> getANTParams() {
    // Builds the full view: every predefined parameter in default order, with a stored value
    // overlaid where the names match, then the remaining custom parameters in stored order.
    // Example: defaults a=1, b=2 and stored b=5, x=9 give a=1, b=5, x=9. The defaults are cloned,
    // so overlaying values leaves them unchanged.
    List allPredefinedParameters = getAllPredefinedParameters();
    if (allPredefinedParameters != null) {
      List result = new ArrayList();
      List copyCurrentParams = new ArrayList(ditaParams);
      for (int i = 0; i < allPredefinedParameters.size(); i++) {
        ANTParameter defaultParam = (ANTParameter) allPredefinedParameters.get(i);
        ANTParameter cloneParam = (ANTParameter) defaultParam.clone();
        for (int j = 0; j < copyCurrentParams.size(); j++) {
          ANTParameter currentParam = (ANTParameter) copyCurrentParams.get(j);
          if (Equaler.verifyEquals(currentParam.getName(), cloneParam.getName())) {
            cloneParam.setValue(currentParam.getValue());
            // Removing the match leaves only custom parameters for the final addAll, and keeps one
            // stored entry from matching two defaults.
            copyCurrentParams.remove(j);
            break;
          }
        }
        result.add(cloneParam);
      }
      result.addAll(copyCurrentParams);
      return new SerializableList<ANTParameter>(result);
    }
    // Without predefined parameters this is the internal list itself, so changes to the result
    // change the scenario.
    return ditaParams;
  }

  /**
   * @return the JVM argument for ANT process.
   */
  public String getJVMArgs() {
    return jvmArgs;
  }

  /**
   * Set the JVM argument for ANT process.
   * 
   * @param jvmArgs JVM arguments.
   */
  public void setJVMArgs(String jvmArgs) {
    this.jvmArgs = jvmArgs;
  }

  /**
   * @return <code>true</code> to use custom java.home directory.
   */
  public boolean isUseCustomJavaHome() {
    return useCustomJavaHome;
  }

  /**
   * @param useCustomJavaHome <code>true</code> to use custom java.home directory.
   */
  public void setUseCustomJavaHome(boolean useCustomJavaHome) {
    this.useCustomJavaHome = useCustomJavaHome;
  }

  /**
   * @return The java.home to be configured for ANT process.
   */
  public String getCustomJavaHomeDir() {
    return customJavaHomeDir;
  }

  /**
   * @param customJavaHomeDir the java.home to be configured for ANT process.
   */
  public void setCustomJavaHomeDir(String customJavaHomeDir) {
    this.customJavaHomeDir = customJavaHomeDir;
  }

  /**
   * @return The ANT home directory to be configured for ANT process.
   */
  public String getCustomANTHomeDir() {
    return customANTHomeDir;
  }

  /**
   * @param customANTHomeDir the ANT home directory to be configured for ANT process.
   */
  public void setCustomANTHomeDir(String customANTHomeDir) {
    this.customANTHomeDir = customANTHomeDir;
  }

  /**
   * @return <code>true</code> if a custom ant.home is configured.
   */
  public boolean isUseCustomANTHome() {
    return useCustomANTHome;
  }

  /**
   * @param useCustomANTHome <code>true</code> if a custom ant.home is configured.
   */
  public void setUseCustomANTHome(boolean useCustomANTHome) {
    this.useCustomANTHome = useCustomANTHome;
  }

  /**
   * @return the workingDir
   */
  public String getWorkingDir() {
    return workingDir;
  }

  /**
   * @param workingDir The workingDir to set.
   */
  public void setWorkingDir(String workingDir) {
    this.workingDir = workingDir;
  }

  /**
   * @return a list with predefined parameters.
   */
  protected List<ANTParameter> getAllPredefinedParameters() {
    // Null means no predefined parameters, and every lookup in this class treats it as an empty
    // list. Subclasses override this to supply defaults; it is called again on each lookup.
    return null;
  }

  /**
   * @param param The parameter.
   * @return <code>true</code> if a predefined parameter has the same name and value.
   */
  private boolean hasPredefinedValue(ANTParameter param) {
    // Both name and value must match; a same-named default with another value returns false.
    List allPredefinedParameters = getAllPredefinedParameters();
    if (allPredefinedParameters != null) {
      for (Iterator iterator = allPredefinedParameters.iterator(); iterator.hasNext();) {
        ANTParameter defaultParam = (ANTParameter) iterator.next();
        if (Equaler.verifyEquals(defaultParam.getName(), param.getName())
            && Equaler.verifyEquals(param.getValue(), defaultParam.getValue())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Get the internal list of parameters (for testing purpose only).
   */
  public SerializableList getInternalParamsListForTests() {
    return ditaParams;
  }

  /**
   * @return The showConsoleAlways
   */
  public boolean getShowConsoleAlways() {
    return showConsoleAlways;
  }

  /**
   * @param showConsoleAlways The showConsoleAlways to set.
   */
  public void setShowConsoleAlways(boolean showConsoleAlways) {
    this.showConsoleAlways = showConsoleAlways;
  }
  
  @Override
  public void updateParameters(Map<String, String> parameters) {
    
    // Merges the incoming values into the full view, then appends names not yet present.
    // setANTParams then strips entries that equal their defaults, so only real overrides are
    // stored.
    SerializableList<ANTParameter> oldParams = ParameterMerger.merge(getANTParams(), parameters);
    
     List<String> oldParamsNames = oldParams.stream().map(ANTParameter::getName).collect(Collectors.toList());
     
     for(Map.Entry<String, String> currentParams : parameters.entrySet()) {
       String currParamName = currentParams.getKey();
       
       if(!oldParamsNames.contains(currParamName)) {
         ANTParameter param = new ANTParameter(currParamName, null, parameters.get(currParamName), 0);
         oldParams.add(param);
       }
     }
     
     // Must run after the loop so the newly appended parameters are stored too.
     setANTParams(oldParams);
  }
}
