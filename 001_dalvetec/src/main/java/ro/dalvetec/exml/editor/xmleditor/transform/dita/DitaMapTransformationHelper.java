package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.net.URL;

import javax.xml.transform.Transformer;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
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
   * Runs the DITA-OT build: the <code>build.xml</code> of the scenario's DITA-OT folder.
   */
  @Override
  protected void prepareScenario(ANTScenario scenario) {
    super.prepareScenario(scenario);
    String ditaDir = scenario.getParameterValue("dita.dir");
    if (ditaDir != null && (scenario.getBuildFilePath() == null || scenario.getBuildFilePath().trim().isEmpty())) {
      scenario.setBuildFilePath(ditaDir + "/build.xml");
    }
  }

  /**
   * Passes the map, the transformation type and the folders of the scenario to the DITA-OT build.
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
