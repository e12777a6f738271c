package ro.dalvetec.exml.editor.xproc.transform;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * A transformation scenario that runs an XProc pipeline: besides the scenario settings it keeps
 * the ports, options and parameters of the pipeline and the processor configuration file.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XProcScenario extends Scenario {
  /**
   * The input ports.
   */
  private XProcInputPortImpl[] inputPorts;
  /**
   * The output ports.
   */
  private XProcOutputPortImpl[] outputPorts;
  /**
   * The pipeline options.
   */
  private XProcOptionImpl[] xprocOptions;
  /**
   * The parameter ports.
   */
  private XProcParametersPortImpl[] xprocParameters;
  /**
   * The configuration file of the processor.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String configFile;

  /**
   * Constructor.
   */
  public XProcScenario() {
    setType(XPROC_CONTEXT_XPROC_TRANSFORMER);
  }

  /**
   * Constructor.
   *
   * @param name The scenario name.
   */
  public XProcScenario(String name) {
    super(name);
    setType(XPROC_CONTEXT_XPROC_TRANSFORMER);
  }

  /**
   * @return The input ports.
   */
  public XProcInputPortImpl[] getInputPorts() {
    return inputPorts;
  }

  /**
   * @param inputPorts The input ports.
   */
  public void setInputPorts(XProcInputPortImpl[] inputPorts) {
    this.inputPorts = inputPorts;
  }

  /**
   * @return The output ports.
   */
  public XProcOutputPortImpl[] getOutputPorts() {
    return outputPorts;
  }

  /**
   * @param outputPorts The output ports.
   */
  public void setOutputPorts(XProcOutputPortImpl[] outputPorts) {
    this.outputPorts = outputPorts;
  }

  /**
   * @return The pipeline options.
   */
  public XProcOptionImpl[] getXProcOptions() {
    return xprocOptions;
  }

  /**
   * @param xprocOptions The pipeline options.
   */
  public void setXProcOptions(XProcOptionImpl[] xprocOptions) {
    this.xprocOptions = xprocOptions;
  }

  /**
   * @return The parameter ports.
   */
  public XProcParametersPortImpl[] getXProcParameters() {
    return xprocParameters;
  }

  /**
   * @param xprocParameters The parameter ports.
   */
  public void setXProcParameters(XProcParametersPortImpl[] xprocParameters) {
    this.xprocParameters = xprocParameters;
  }

  /**
   * @return The configuration file of the processor.
   */
  public String getConfigFile() {
    return configFile;
  }

  /**
   * @param configFile The configuration file of the processor.
   */
  public void setConfigFile(String configFile) {
    this.configFile = configFile;
  }

  /**
   * Deep enough clone: the arrays are copied.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.transform.Scenario#clone()
   */
  @Override
  public Object clone() {
    XProcScenario clone = (XProcScenario) super.clone();
    if (clone != null) {
      clone.inputPorts = inputPorts != null ? inputPorts.clone() : null;
      clone.outputPorts = outputPorts != null ? outputPorts.clone() : null;
      clone.xprocOptions = xprocOptions != null ? xprocOptions.clone() : null;
      clone.xprocParameters = xprocParameters != null ? xprocParameters.clone() : null;
    }
    return clone;
  }
}
