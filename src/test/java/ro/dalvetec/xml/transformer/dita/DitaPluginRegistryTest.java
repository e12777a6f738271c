package ro.dalvetec.xml.transformer.dita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.xmleditor.transform.dita.parameter.DITAParameter;

/**
 * The registry of the transformation types that the plugins of a DITA OT directory declare.
 */
public class DitaPluginRegistryTest {

  /** The DITA OT directory. */
  @Rule
  public TemporaryFolder ditaOt = new TemporaryFolder();

  /**
   * Writes a plugin descriptor.
   */
  private void plugin(String dir, String xml) throws Exception {
    File pluginDir = new File(ditaOt.getRoot(), "plugins/" + dir);
    pluginDir.mkdirs();
    Files.write(new File(pluginDir, "plugin.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Types, their inherited parameters, PDF detection, order, defaults and libraries.
   *
   * @throws Exception When the plugins cannot be written.
   */
  @Test
  public void testRegistry() throws Exception {
    plugin("org.dita.base", "<plugin id='org.dita.base' version='3.7'>"
        + "<transtype name='base' abstract='true'><param name='args.filter'/>"
        + "<param name='clean.temp' default='yes'/></transtype></plugin>");
    plugin("org.dita.pdf2", "<plugin id='org.dita.pdf2' version='3.7'><require plugin='org.dita.base'/>"
        + "<feature extension='dita.conductor.lib.import' file='lib/fo.jar'/>"
        + "<transtype name='pdf pdf2' extends='base'><param name='args.chapter.layout' type='enum'>"
        + "<val>MINITOC</val><val default='true'>BASIC</val></param>"
        + "<param name='args.filter'/></transtype></plugin>");
    plugin("com.example.mypdf", "<plugin id='com.example.mypdf'><require plugin='org.dita.pdf2'/>"
        + "<transtype name='mypdf' extends='pdf2'><param name='custom.font'/></transtype></plugin>");
    plugin("com.valtevik.webhelp.responsive", "<plugin id='com.valtevik.webhelp.responsive'>"
        + "<transtype name='webhelp-responsive' extends='base'/></plugin>");
    plugin("broken", "<plugin id='broken'><transtype name='x'>");

    DitaPluginRegistry registry = new DitaPluginRegistry(ditaOt.getRoot().getPath());

    List<String> sorted = new ArrayList<>();
    for (DitaPlugin p : registry.getSortedPlugins()) {
      sorted.add(p.getId());
    }
    assertEquals(Arrays.asList("webhelp-responsive", "mypdf", "pdf", "pdf2"), sorted);

    List<String> params = new ArrayList<>();
    for (DITAParameter p : registry.getParameters("mypdf")) {
      params.add(p.getName());
    }
    assertEquals(Arrays.asList("clean.temp", "args.chapter.layout", "args.filter", "custom.font"), params);

    assertTrue(registry.isPdfPlugin("mypdf"));
    assertTrue(registry.hasPdf2Module("mypdf"));
    assertEquals("pdf", registry.getOutputType("mypdf"));
    assertFalse(registry.isPdfPlugin("webhelp-responsive"));
    assertEquals("3.7", registry.getPluginVersion("pdf"));
    assertEquals(Arrays.asList(new DitaParamPair("args.chapter.layout", "BASIC")),
        registry.getPluginSettings("pdf2"));

    URL fo = new File(ditaOt.getRoot(), "plugins/org.dita.pdf2/lib/fo.jar").toURI().toURL();
    assertEquals(Arrays.asList(fo), Arrays.asList(registry.mergeUrls(null, null)));
  }
}
