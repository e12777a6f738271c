package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.io.File;

import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFile;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.feedback.ui.OxygenFeedbackPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.ITemplatePO;
import ro.dalvetec.options.SerializableList;

/**
 * The ditascenario.
 */
public class DITAScenario {

  /**
   * The a ntparams.
   */
  private SerializableList aNTParams;

  /**
   * The base dir.
   */
  private String baseDir;

  /**
   * The build file path.
   */
  private String buildFilePath;

  /**
   * The build target.
   */
  private Object buildTarget;

  /**
   * The filters.
   */
  private DITAVALFiltersPO filters;

  /**
   * The j vmargs.
   */
  private String jVMArgs;

  /**
   * The output dir.
   */
  private String outputDir;

  /**
   * The temp dir.
   */
  private String tempDir;

  /**
   * The use ditascript.
   */
  private boolean useDITAScript;

  /**
   * The input xmlurl.
   */
  private Object inputXMLURL;

  /**
   * The input xslurl.
   */
  private Object inputXSLURL;

  /**
   * The open in browser.
   */
  private boolean openInBrowser;

  /**
   * The open in editor.
   */
  private boolean openInEditor;

  /**
   * The xsl transformer.
   */
  private String xslTransformer;

  /**
   * Creates the ditascenario.
   */
  public DITAScenario(String name, String transtype) {
  }

  /**
   * Returns the antparams.
   */
  public SerializableList getANTParams() {
    return aNTParams;
  }

  /**
   * Returns the additional ant args.
   */
  public Object getAdditionalAntArgs() {
    return null;
  }

  /**
   * Returns the base dir.
   */
  public String getBaseDir() {
    return baseDir;
  }

  /**
   * Returns the build file path.
   */
  public String getBuildFilePath() {
    return buildFilePath;
  }

  /**
   * Returns the build target.
   */
  public Object getBuildTarget() {
    return buildTarget;
  }

  /**
   * Returns the custom anthome dir.
   */
  public File getCustomANTHomeDir() {
    return null;
  }

  /**
   * Returns the custom java home dir.
   */
  public File getCustomJavaHomeDir() {
    return null;
  }

  /**
   * Returns the ditaval file.
   */
  public DitavalFile getDitavalFile(String inputPath, ProfileConditionsSetInfoPO conditionSet) {
    return null;
  }

  /**
   * Returns the filters.
   */
  public DITAVALFiltersPO getFilters() {
    return filters;
  }

  /**
   * Returns the jvmargs.
   */
  public String getJVMArgs() {
    return jVMArgs;
  }

  /**
   * Returns the output dir.
   */
  public String getOutputDir() {
    return outputDir;
  }

  /**
   * Returns the oxygen feedback po.
   */
  public OxygenFeedbackPO getOxygenFeedbackPO() {
    return null;
  }

  /**
   * Returns the parameter value.
   */
  public String getParameterValue(String text) {
    return null;
  }

  /**
   * Returns the temp dir.
   */
  public String getTempDir() {
    return tempDir;
  }

  /**
   * Returns the template po.
   */
  public ITemplatePO getTemplatePO() {
    return null;
  }

  /**
   * Returns the transformation type.
   */
  public String getTransformationType() {
    return null;
  }

  /**
   * Returns the working dir.
   */
  public boolean getWorkingDir() {
    return false;
  }

  /**
   * Tells whether add oxygen jars.
   */
  public boolean isAddOxygenJars() {
    return false;
  }

  /**
   * Tells whether use antenna house.
   */
  public boolean isUseAntennaHouse() {
    return false;
  }

  /**
   * Tells whether use custom anthome.
   */
  public String isUseCustomANTHome() {
    return null;
  }

  /**
   * Tells whether use custom java home.
   */
  public boolean isUseCustomJavaHome() {
    return false;
  }

  /**
   * Tells whether use ditascript.
   */
  public boolean isUseDITAScript() {
    return useDITAScript;
  }

  /**
   * Tells whether use xep.
   */
  public boolean isUseXEP() {
    return false;
  }

  /**
   * Sets the antparams.
   */
  public void setANTParams(SerializableList paramList) {
    this.aNTParams = paramList;
  }

  /**
   * Sets the base dir.
   */
  public void setBaseDir(String text) {
    this.baseDir = text;
  }

  /**
   * Sets the build file path.
   */
  public void setBuildFilePath(String text) {
    this.buildFilePath = text;
  }

  /**
   * Sets the build target.
   */
  public void setBuildTarget(Object object) {
    this.buildTarget = object;
  }

  /**
   * Sets the filters.
   */
  public void setFilters(DITAVALFiltersPO filters) {
    this.filters = filters;
  }

  /**
   * Sets the input xmlurl.
   */
  public void setInputXMLURL(Object object) {
    this.inputXMLURL = object;
  }

  /**
   * Sets the input xslurl.
   */
  public void setInputXSLURL(Object object) {
    this.inputXSLURL = object;
  }

  /**
   * Sets the jvmargs.
   */
  public void setJVMArgs(String text) {
    this.jVMArgs = text;
  }

  /**
   * Sets the open in browser.
   */
  public void setOpenInBrowser(boolean flag) {
    this.openInBrowser = flag;
  }

  /**
   * Sets the open in editor.
   */
  public void setOpenInEditor(boolean flag) {
    this.openInEditor = flag;
  }

  /**
   * Sets the output dir.
   */
  public void setOutputDir(String text) {
    this.outputDir = text;
  }

  /**
   * Sets the temp dir.
   */
  public void setTempDir(String text) {
    this.tempDir = text;
  }

  /**
   * Sets the use ditascript.
   */
  public void setUseDITAScript(boolean flag) {
    this.useDITAScript = flag;
  }

  /**
   * Sets the xsl transformer.
   */
  public void setXslTransformer(String text) {
    this.xslTransformer = text;
  }
}
