package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.io.File;

import javax.xml.transform.Transformer;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformer;

/**
 * Runs the ANT scenarios of the documents of a DITA document type: they are ANT builds, run as the
 * other ANT scenarios are, that are told where the DITA Open Toolkit is (the <code>dita.dir</code>
 * property), so that they can import its build.
 */
public class DitaAntTransformationHelper extends AntTransformer {

  /**
   * Passes the DITA-OT folder to the build as the <code>dita.dir</code> property, unless the
   * scenario gives the property itself.
   */
  @Override
  protected void configureTransformer(Transformer transformer, Scenario scenario, XmlEditorPanel panel) {
    super.configureTransformer(transformer, scenario, panel);
    if (transformer.getParameter(DitaMapTransformationHelper.DITA_DIR) == null && scenario instanceof ANTScenario) {
      File ditaDir = DitaMapTransformationHelper.locateDitaOt((ANTScenario) scenario,
          panel.getEditorLocation().toExternalForm());
      transformer.setParameter(DitaMapTransformationHelper.DITA_DIR, ditaDir.getAbsolutePath());
    }
  }
}
