package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DitaOtLocator;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.TransformListener;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TitleProvider;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformer;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Runs the DITA map scenarios: a DITA map scenario ({@link DITAScenario}) is an ANT scenario whose
 * build is the DITA-OT's (<code>build.xml</code> of its <code>dita.dir</code> parameter), run as
 * the other ANT scenarios are, with the map as input and the scenario's transformation type and
 * folders.
 */
public class DitaMapTransformationHelper extends AntTransformer {

  /**
   * The transformation type of a new scenario.
   */
  private static final String DEFAULT_TRANSTYPE = "html5";

  /**
   * The parameter, and ANT property, that names the DITA Open Toolkit folder.
   */
  static final String DITA_DIR = "dita.dir";

  /**
   * The build file of the DITA Open Toolkit, in its folder.
   */
  private static final String DITA_OT_BUILD_FILE = "build.xml";

  /**
   * Creates a DITA map scenario publishing the edited map as HTML5 next to it.
   *
   * @param name The scenario name.
   * @return The created scenario.
   */
  @Override
  public Scenario createScenario(String name) {
    DITAScenario scenario = new DITAScenario(name, DEFAULT_TRANSTYPE);
    scenario.setOutputDir("${cfd}/out/" + DEFAULT_TRANSTYPE);
    scenario.setTempDir("${cfd}/temp/" + DEFAULT_TRANSTYPE);
    scenario.setBaseDir("${cfd}");
    scenario.setWorkingDir("${cfd}");
    scenario.setBuildTarget(null);
    // The DITA-OT build runs through the Ant transformer, as the Ant scenarios do.
    scenario.setXslTransformer("ANT");
    scenario.setInputXMLURL(null);
    scenario.setInputXSLURL(null);
    scenario.setOpenInBrowser(true);
    scenario.setJVMArgs("");
    return scenario;
  }

  /**
   * Publishes the map of the panel with the DITA Open Toolkit of the scenario, through the ANT
   * transformer; fails, saying so, when that DITA-OT is missing.
   *
   * @throws TransformerException When the DITA-OT folder of the scenario holds no DITA-OT build
   *           file, or the build fails.
   */
  @Override
  public TitleProvider transform(XmlEditorPanel panel, Scenario scenario, TransformListener listener,
      TransformationStatus status) throws ErrorListException, IOException, TransformerException, CancelledException {
    File ditaDir = locateDitaOt((ANTScenario) scenario, panel.getEditorLocation().toExternalForm());
    if (!new File(ditaDir, DITA_OT_BUILD_FILE).isFile()) {
      throw new TransformerException("The DITA-OT processor is missing: there is no DITA Open Toolkit in "
          + ditaDir.getAbsolutePath() + " (no " + DITA_OT_BUILD_FILE + "). Set the " + DITA_DIR
          + " parameter of the scenario to the folder of a DITA Open Toolkit.");
    }
    return super.transform(panel, scenario, listener, status);
  }

  /**
   * Runs the DITA-OT build: the <code>build.xml</code> of the scenario's DITA-OT folder, unless the
   * scenario names another build file.
   */
  @Override
  protected void prepareScenario(ANTScenario scenario) {
    super.prepareScenario(scenario);
    if (scenario.getBuildFilePath() == null || scenario.getBuildFilePath().trim().isEmpty()) {
      File ditaDir = locateDitaOt(scenario, null);
      scenario.setBuildFilePath(new File(ditaDir, DITA_OT_BUILD_FILE).getAbsolutePath());
    }
  }

  /**
   * Finds the DITA Open Toolkit folder of a scenario: its <code>dita.dir</code> parameter, with
   * the editor variables expanded, or the DITA-OT of the application when the parameter is not
   * set or names a variable that has no value.
   *
   * @param scenario The scenario.
   * @param base The location of the edited document, may be <code>null</code>.
   * @return The folder, which may not exist.
   */
  static File locateDitaOt(ANTScenario scenario, String base) {
    String ditaDir = scenario.getParameterValue(DITA_DIR);
    if (ditaDir != null) {
      ditaDir = EditorVariables.expandEditorVariablesAsFilePath(ditaDir.trim(), base);
    }
    if (ditaDir == null || ditaDir.isEmpty() || ditaDir.contains("${")) {
      ditaDir = DitaOtLocator.getDitaOtDirectory();
    }
    return new File(ditaDir);
  }

  /**
   * Passes the map, the DITA-OT folder, the transformation type and the folders of the scenario to
   * the DITA-OT build.
   */
  @Override
  protected void configureTransformer(Transformer transformer, Scenario scenario, XmlEditorPanel panel) {
    super.configureTransformer(transformer, scenario, panel);
    if (scenario instanceof DITAScenario) {
      DITAScenario ditaScenario = (DITAScenario) scenario;
      URL map = panel.getEditorLocation();
      String base = map.toExternalForm();
      transformer.setParameter("args.input", "file".equals(map.getProtocol())
          ? URLUtil.getCanonicalFileFromFileUrl(map).getAbsolutePath() : base);
      transformer.setParameter(DITA_DIR, locateDitaOt(ditaScenario, base).getAbsolutePath());
      if (ditaScenario.getTransformationType() != null) {
        transformer.setParameter("transtype", ditaScenario.getTransformationType());
      }
      setFolder(transformer, "output.dir", ditaScenario.getOutputDir(), base);
      setFolder(transformer, "dita.temp.dir", ditaScenario.getTempDir(), base);
      setFolder(transformer, "basedir", ditaScenario.getBaseDir(), base);
    }
  }

  /**
   * Passes a folder of the scenario, with its editor variables expanded against the map.
   *
   * @param transformer The ANT transformer.
   * @param name The ANT property.
   * @param folder The folder, may be <code>null</code>.
   * @param base The map's URL.
   */
  private static void setFolder(Transformer transformer, String name, String folder, String base) {
    if (folder != null && !folder.trim().isEmpty()) {
      transformer.setParameter(name, EditorVariables.expandEditorVariables(folder.trim(), base));
    }
  }
}
