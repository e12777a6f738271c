package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFile;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilters;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.feedback.ui.OxygenFeedbackPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.ITemplatePO;

/**
 * A scenario that publishes DITA content with the DITA Open Toolkit: an ANT scenario with a
 * transformation type (transtype), output, temporary and base folders, DITAVAL filters and the
 * formatter used for PDF.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class DITAScenario extends ANTScenario {

  /**
   * The parameters every DITA scenario has, with their default values.
   */
  private static final List<ANTParameter> PREDEFINED = new ArrayList<>();
  static {
    PREDEFINED.add(new ANTParameter("dita.dir", "The DITA Open Toolkit folder.",
        "${configured.ditaot.dir}", ANTParameter.TYPE_DIRPATH));
    PREDEFINED.add(new ANTParameter("args.rellinks", "Which related links are shown.", "nofamily",
        ANTParameter.TYPE_PREDEFINED_VALUES, new String[] {"none", "all", "nofamily", "noparent"}));
    PREDEFINED.add(new ANTParameter("args.xhtml.classattr", "Whether the DITA classes become HTML classes.",
        "yes", ANTParameter.TYPE_PREDEFINED_VALUES, new String[] {"yes", "no"}));
    PREDEFINED.add(new ANTParameter("force-unique", "Whether topics referred to several times are copied.",
        "false", ANTParameter.TYPE_PREDEFINED_VALUES, new String[] {"true", "false"}));
    PREDEFINED.add(new ANTParameter("clean.temp", "Whether the temporary files are deleted.", "yes",
        ANTParameter.TYPE_PREDEFINED_VALUES, new String[] {"yes", "no"}));
    PREDEFINED.add(new ANTParameter("clean.output", "Whether the output folder is emptied first.", "no",
        ANTParameter.TYPE_PREDEFINED_VALUES, new String[] {"yes", "no"}));
  }

  /**
   * The DITA-OT transformation type (html5, pdf2, webhelp...).
   */
  private String transformationType;

  /**
   * The output folder, may hold editor variables.
   */
  private String outputDir;

  /**
   * The temporary files folder, may hold editor variables.
   */
  private String tempDir;

  /**
   * The base folder of the transformation, may hold editor variables.
   */
  private String baseDir;

  /**
   * <code>true</code> to run the DITA-OT start script rather than its build file.
   */
  private boolean useDITAScript;

  /**
   * The DITAVAL filters applied.
   */
  private DITAVALFiltersPO filters = new DITAVALFiltersPO();

  /**
   * <code>true</code> to use RenderX XEP for PDF.
   */
  private boolean useXEP;

  /**
   * <code>true</code> to use Antenna House for PDF.
   */
  private boolean useAntennaHouse;

  /**
   * <code>true</code> to add the application libraries to the classpath of the DITA-OT.
   */
  private boolean addOxygenJars = true;

  /**
   * The publishing template, may be <code>null</code>.
   */
  private ITemplatePO templatePO;

  /**
   * The feedback settings of WebHelp, may be <code>null</code>.
   */
  private OxygenFeedbackPO oxygenFeedbackPO;

  /**
   * Creates an empty scenario, for persistence.
   */
  public DITAScenario() {
  }

  /**
   * @param name The name of the scenario.
   * @param transtype The DITA-OT transformation type.
   */
  public DITAScenario(String name, String transtype) {
    super(name);
    setType(Scenario.XML_CONTEXT_DITA_OT_TRANSFORMER);
    this.transformationType = transtype;
  }

  @Override
  protected List<ANTParameter> getAllPredefinedParameters() {
    return PREDEFINED;
  }

  /**
   * @return The DITA-OT transformation type.
   */
  public String getTransformationType() {
    return transformationType;
  }

  /**
   * @param transformationType The DITA-OT transformation type.
   */
  public void setTransformationType(String transformationType) {
    this.transformationType = transformationType;
  }

  /**
   * @return The output folder, may hold editor variables.
   */
  public String getOutputDir() {
    return outputDir;
  }

  /**
   * @param outputDir The output folder, may hold editor variables.
   */
  public void setOutputDir(String outputDir) {
    this.outputDir = outputDir;
  }

  /**
   * @return The temporary files folder, may hold editor variables.
   */
  public String getTempDir() {
    return tempDir;
  }

  /**
   * @param tempDir The temporary files folder, may hold editor variables.
   */
  public void setTempDir(String tempDir) {
    this.tempDir = tempDir;
  }

  /**
   * @return The base folder, may hold editor variables.
   */
  public String getBaseDir() {
    return baseDir;
  }

  /**
   * @param baseDir The base folder, may hold editor variables.
   */
  public void setBaseDir(String baseDir) {
    this.baseDir = baseDir;
  }

  /**
   * @return <code>true</code> to run the DITA-OT start script.
   */
  public boolean isUseDITAScript() {
    return useDITAScript;
  }

  /**
   * @param useDITAScript <code>true</code> to run the DITA-OT start script.
   */
  public void setUseDITAScript(boolean useDITAScript) {
    this.useDITAScript = useDITAScript;
  }

  /**
   * @return The DITAVAL filters, never <code>null</code>.
   */
  public DITAVALFiltersPO getFilters() {
    if (filters == null) {
      filters = new DITAVALFiltersPO();
    }
    return filters;
  }

  /**
   * @param filters The DITAVAL filters, <code>null</code> for the default ones.
   */
  public void setFilters(DITAVALFiltersPO filters) {
    this.filters = filters;
  }

  /**
   * @return <code>true</code> to use RenderX XEP for PDF.
   */
  public boolean isUseXEP() {
    return useXEP;
  }

  /**
   * @param useXEP <code>true</code> to use RenderX XEP for PDF; it turns Antenna House off.
   */
  public void setUseXEP(boolean useXEP) {
    this.useXEP = useXEP;
    if (useXEP) {
      useAntennaHouse = false;
    }
  }

  /**
   * @return <code>true</code> to use Antenna House for PDF.
   */
  public boolean isUseAntennaHouse() {
    return useAntennaHouse;
  }

  /**
   * @param useAntennaHouse <code>true</code> to use Antenna House for PDF; it turns XEP off.
   */
  public void setUseAntennaHouse(boolean useAntennaHouse) {
    this.useAntennaHouse = useAntennaHouse;
    if (useAntennaHouse) {
      useXEP = false;
    }
  }

  /**
   * @return <code>true</code> to add the application libraries to the DITA-OT classpath.
   */
  public boolean isAddOxygenJars() {
    return addOxygenJars;
  }

  /**
   * @param addOxygenJars <code>true</code> to add the application libraries to the DITA-OT
   *          classpath.
   */
  public void setAddOxygenJars(boolean addOxygenJars) {
    this.addOxygenJars = addOxygenJars;
  }

  /**
   * @return The publishing template, may be <code>null</code>.
   */
  public ITemplatePO getTemplatePO() {
    return templatePO;
  }

  /**
   * @param templatePO The publishing template, may be <code>null</code>.
   */
  public void setTemplatePO(ITemplatePO templatePO) {
    this.templatePO = templatePO;
  }

  /**
   * @return The WebHelp feedback settings, may be <code>null</code>.
   */
  public OxygenFeedbackPO getOxygenFeedbackPO() {
    return oxygenFeedbackPO;
  }

  /**
   * @param oxygenFeedbackPO The WebHelp feedback settings, may be <code>null</code>.
   */
  public void setOxygenFeedbackPO(OxygenFeedbackPO oxygenFeedbackPO) {
    this.oxygenFeedbackPO = oxygenFeedbackPO;
  }

  /**
   * Finds the DITAVAL file the transformation filters with: the file of the condition set, or one
   * written from its conditions when the filters of the scenario use the condition set.
   *
   * @param inputPath The URL of the input, may be <code>null</code>.
   * @param conditionSet The condition set, may be <code>null</code>.
   * @return The file, <code>null</code> if nothing filters or the DITAVAL is not a local file.
   */
  public DitavalFile getDitavalFile(String inputPath, ProfileConditionsSetInfoPO conditionSet) {
    DitavalFilters resolved = DitavalFiltersResolver.resolve(inputPath, getFilters(), conditionSet);
    URL url = resolved.getFilterURL();
    File file = url == null ? null : URLUtil.getAbsoluteFileFromFileUrl(url);
    return file == null ? null : new DitavalFile(file, resolved.isTemporary());
  }

  @Override
  public Object clone() {
    DITAScenario clone = (DITAScenario) super.clone();
    if (filters != null) {
      clone.filters = (DITAVALFiltersPO) filters.clone();
    }
    return clone;
  }
}
